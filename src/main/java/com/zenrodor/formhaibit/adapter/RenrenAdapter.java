/*
 * Gives list adapters short helpers bound to the Activity passed to the constructor: toasts,
 * activity starts, alert dialogs and one progress dialog. Subclasses call these helpers from row
 * click listeners and request callbacks. The progress dialog lives in a single field, so show and
 * dismiss calls need to come in pairs.
 */
package com.zenrodor.formhaibit.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.zenrodor.formhabit.R;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class RenrenAdapter extends BaseAdapter {
	private Activity mContext;
	private ProgressDialog mProgressDialog;
	
	public RenrenAdapter(Activity pContext) {
		mContext = pContext;
	}
	
	protected void showMsg(String pMsg, int pShowTime){
		Toast.makeText(mContext, pMsg, pShowTime).show();
	}
	
	protected void showMsg(String pMsg) {
		Toast.makeText(mContext, pMsg, Toast.LENGTH_LONG).show();
	}
	
	protected void showMsg(int pResID) {
		String _Msg = mContext.getString(pResID);
		Toast.makeText(mContext, _Msg, Toast.LENGTH_LONG).show();
	}
	
	protected void openActivity(Class<?> pClass){
		Intent _Intent = new Intent();
		_Intent.setClass(mContext, pClass);
		mContext.startActivity(_Intent);
	}
	
	/**
	 * A request code above 0 uses startActivityForResult, so the result reaches this Activity's
	 * onActivityResult. A code of 0 or below, for example -1, uses startActivity.
	 */
	protected void openActivity(Class<?> pClass, int pRequestCode){
		Intent _Intent = new Intent();
		_Intent.setClass(mContext, pClass);
		if(pRequestCode > 0){
			mContext.startActivityForResult(_Intent, pRequestCode);
		} else {
			mContext.startActivity(_Intent);
		}
		
	}
	
	/**
	 * The started activity reads the value back as an extra under the key pName.
	 */
	protected void openActivity(Class<?> pClass, String pName, Serializable pValue, int pRequestCode){
		Intent _Intent = new Intent();
		_Intent.putExtra(pName, pValue);
		_Intent.setClass(mContext, pClass);
		if(pRequestCode > 0){
			mContext.startActivityForResult(_Intent, pRequestCode);
		} else {
			mContext.startActivity(_Intent);
		}
	}
	
	protected LayoutInflater getMyLayoutInflater(){
		return LayoutInflater.from(mContext);
	}
	
	/**
	 * Uses reflection to write pIsClose into the field named mShowing, declared by the direct
	 * superclass of the dialog's class. Any failure, such as that field not existing there, is
	 * printed and then ignored.
	 */
	public void setAlertDialogIsClose(DialogInterface pDialogInterface, Boolean pIsClose)
	{
		try
		{
			Field _Field = pDialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			_Field.setAccessible(true);
			_Field.set(pDialogInterface, pIsClose);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	protected AlertDialog showMyAlertDialog(int pTitleResID, String pMessage, DialogInterface.OnClickListener pClickListener){
		
		String _Title = mContext.getResources().getString(pTitleResID);
		
		return showAlertDialog(_Title, pMessage, pClickListener);
	}
	
	/**
	 * The negative button gets no listener, so only the positive button runs caller code.
	 */
	private AlertDialog showAlertDialog(String pTitle, String pMessage, DialogInterface.OnClickListener pClickListener){
		return new AlertDialog.Builder(mContext)
			.setTitle(pTitle)
			.setMessage(pMessage)
			.setPositiveButton(
					R.string.common_btn_txt_sure,
					pClickListener)
			.setNegativeButton(
					R.string.common_btn_txt_cancel,
					null)
			.show();
	}
	
	/**
	 * Each call creates a new dialog and overwrites mProgressDialog, so dismissProgressDialog
	 * reaches only the latest one.
	 */
	protected void showProgressDialog(int pTitleResID, int pMessageResID) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(mContext.getString(pTitleResID));
		mProgressDialog.setMessage(mContext.getString(pMessageResID));
		mProgressDialog.show();
	}

	protected void showProgressDialog(String pMessage) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(pMessage);
		mProgressDialog.show();
	}

	protected void showProgressDialog(String pTitle, String pMessage) {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(pTitle);
		mProgressDialog.setMessage(pMessage);
		mProgressDialog.show();
	}

	/**
	 * Does nothing if no progress dialog was ever shown.
	 */
	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
