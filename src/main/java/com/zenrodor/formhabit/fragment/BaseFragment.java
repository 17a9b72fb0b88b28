/*
 * Collects helpers that subclass fragments share for toasts, starting activities, inflating
 * layouts, confirmation dialogs and a spinning progress dialog. Most helpers first check
 * getActivity() and silently do nothing when the fragment is detached. The progress helpers share
 * one field: each show call replaces it with a new dialog, and dismissProgressDialog acts on
 * whichever dialog was stored last.
 */
package com.zenrodor.formhabit.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.zenrodor.formhabit.R;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 基础的Fragment，封装Fragment中共用的功能及字段。
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {
	// 圆形进度条
	private ProgressDialog mProgressDialog;
	
	// ==============================================
	// Toast提示的方法：
	// ==============================================
	// 显示Toast提示，显示时长由参数指定
	protected void showMsg(String pMsg,int pShowTime) {
		// The null check lets background callbacks call this after the fragment has left its
		// activity without crashing; the toast is simply dropped.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), pMsg, pShowTime).show();
		}
	}

	// 简化Toast提示：
	protected void showMsg(String pMsg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), pMsg, Toast.LENGTH_LONG).show();
		}
	}

	// 简化Toast提示：
	protected void showMsg(int pResID) {
		if (getActivity() != null) {
			// The resource is resolved only after the attach check, since a fragment's getString
			// needs it to be attached.
			String pMsg = getString(pResID);
			Toast.makeText(getActivity(), pMsg, Toast.LENGTH_LONG).show();
		}
	}

	// ==============================================
	// 跳转Activity的方法：
	// ==============================================
	// 打开新的Activity基本方法
	protected void openActivity(Class<?> pClass) {
		if (getActivity() != null) {
			Intent _Intent = new Intent();
			_Intent.setClass(getActivity(), pClass);
			startActivity(_Intent);
		}
	}

	// 打开有返回值的Activity
	protected void openActivity(Class<?> pClass, int pRequestCode) {
		if (getActivity() != null) {
			Intent _Intent = new Intent();
			_Intent.setClass(getActivity(), pClass);
			// Only a positive code asks for a result, so 0 or a negative value behaves like the
			// one-argument overload; for example openActivity(X, 0) ends in startActivity.
			if (pRequestCode > 0) {
				startActivityForResult(_Intent, pRequestCode);
			} else {
				startActivity(_Intent);
			}
		}
	}

	// 打开有返回值的Activity
	protected void openActivity(Class<?> pClass, String pName,
			Serializable pValue, int pRequestCode) {
		if (getActivity() != null) {
			Intent _Intent = new Intent();
			// The value travels as a Serializable extra under pName, and the started activity has
			// to read it back with the same key.
			_Intent.putExtra(pName, pValue);
			_Intent.setClass(getActivity(), pClass);
			if (pRequestCode > 0) {
				startActivityForResult(_Intent, pRequestCode);
			} else {
				startActivity(_Intent);
			}
		}
	}

	// ==============================================
	// 布局LayoutInflater的方法：
	// ==============================================
	// 获取布局LayoutInflater实例
	protected LayoutInflater getMyLayoutInflater() {
		// There is no attach check here: getActivity() is passed straight in, so call this only
		// while the fragment is attached.
		return LayoutInflater.from(getActivity());
	}

	// ==============================================
	// AlertDialog的方法
	// ==============================================
	// DialogInterface为Alert弹出实例，pIsClose为Alert是否关闭的标记
	public void setAlertDialogIsClose(DialogInterface pDialogInterface,
			Boolean pIsClose) {
		try {
			// The field is looked up by name on the direct superclass of the dialog's runtime
			// class and overwritten with pIsClose; any lookup or access failure is caught and only
			// printed, so the call then changes nothing.
			Field _Field = pDialogInterface.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			_Field.setAccessible(true);
			_Field.set(pDialogInterface, pIsClose);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示普通AlertDialog，设置标题内容及点击事件
	protected AlertDialog showMyAlertDialog(int pTitleResID, String pMessage,
			DialogInterface.OnClickListener pClickListener) {
		String _Title = getResources().getString(pTitleResID);
		return showAlertDialog(_Title, pMessage, pClickListener);
	}

	// 设置普通AlertDialog，提供标题、内容的简化方法，及点击监听事件
	private AlertDialog showAlertDialog(String _Title, String pMessage,
			DialogInterface.OnClickListener pClickListener) {
		// The cancel button has no listener, so it only closes the dialog; pClickListener runs
		// only for the confirm button. The dialog is already showing when it is returned.
		return new AlertDialog.Builder(getActivity()).setTitle(_Title)
				.setMessage(pMessage)
				.setPositiveButton(R.string.common_btn_txt_sure, pClickListener)
				.setNegativeButton(R.string.common_btn_txt_cancel, null).show();
	}
	
	// ==============================================
	// 提示正在加载（进度条，圆形）的方法：
	// ==============================================
	// 显示进度条，带标题和说明
	protected void showProgressDialog(int pTitleResID, int pMessageResID) {
		if (getActivity() != null) {
			// A new dialog replaces the stored reference on each call, so dismiss the previous one
			// first; only the latest stays reachable from dismissProgressDialog.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(getString(pTitleResID));
			mProgressDialog.setMessage(getString(pMessageResID));
			mProgressDialog.show();
		}
	}

	// 简化进度条，只带说明文字
	protected void showProgressDialog(String pMessage) {
		if (getActivity() != null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(pMessage);
			mProgressDialog.show();
		}
	}

	// 增加参数可以设置标题和说明
	protected void showProgressDialog(String pTitle, String pMessage) {
		if (getActivity() != null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle(pTitle);
			mProgressDialog.setMessage(pMessage);
			mProgressDialog.show();
		}
	}

	// 取消进度条提示框
	protected void dismissProgressDialog() {
		// The reference is not cleared after dismissing, so a second call acts on the same dialog
		// object.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
