/*
 * Base activity that gives subclasses a shared frame plus common helpers. onCreate applies a
 * style, inflates a frame with a title bar, a body area and a four-tab bottom bar, caches their
 * views and prepares a fixed temporary picture path. Subclasses then call appendMainBody for their
 * content, and initTitle or initBottom to show and wire the bars. The other helpers show toasts,
 * start activities, and build alert, progress and bottom-popup dialogs. For pictures,
 * showImagesSelector opens the bottom popup, whose options start a camera capture into
 * mSelectedPicPath or a gallery picker; startPicCut, readPicAngle and rotaingImageView crop or
 * straighten the result. One progress dialog and one bottom dialog are kept as shared state, and
 * the progress dialog is closed in onPause.
 */
package com.zenrodor.formhabit.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.utils.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * activity基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity
{

	/**
	 * pShowTime is passed straight to Toast as its duration, so it is expected to be
	 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	protected void showMsg(String pMsg, int pShowTime)
	{
		Toast.makeText(this, pMsg, pShowTime).show();
	}

	protected void showMsg(String pMsg)
	{
		Toast.makeText(this, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * pResID must name a string resource, since it is resolved with getString before the toast is
	 * built.
	 */
	protected void showMsg(int pResID)
	{
		String _Msg = getString(pResID);
		Toast.makeText(this, _Msg, Toast.LENGTH_LONG).show();
	}

	protected void openActivity(Class<?> pClass)
	{
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		startActivity(_Intent);
	}

	/**
	 * Only a positive pRequestCode starts the screen for a result. A code of 0 or below starts it
	 * plainly, so no result comes back; openActivity(X, 0) behaves like openActivity(X).
	 */
	protected void openActivity(Class<?> pClass, int pRequestCode)
	{
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		if (pRequestCode > 0)
		{
			startActivityForResult(_Intent, pRequestCode);
		} else
		{
			startActivity(_Intent);
		}
	}

	/**
	 * Follows the same request-code rule as the overload above. The Serializable is attached under
	 * pName, so the target reads it back with getSerializableExtra(pName).
	 */
	protected void openActivity(Class<?> pClass, String pName, Serializable pValue, int pRequestCode)
	{
		Intent _Intent = new Intent();
		_Intent.putExtra(pName, pValue);
		_Intent.setClass(this, pClass);
		if (pRequestCode > 0)
		{
			startActivityForResult(_Intent, pRequestCode);
		} else
		{
			startActivity(_Intent);
		}
	}

	protected LayoutInflater getMyLayoutInflater()
	{
		return LayoutInflater.from(this);
	}

	/**
	 * 通过反射修改对话框的mShowing，控制点击按钮后对话框是否关闭
	 */
	public void setAlertDialogIsClose(DialogInterface pDialogInterface, Boolean pIsClose)
	{
		// Looks up mShowing on the direct superclass of the dialog's runtime class, so this works
		// only when that class declares the field. Any failure, including a null dialog or a null
		// pIsClose, is caught and only printed, and the dialog is left unchanged.
		try
		{
			Field _Field = pDialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
			_Field.setAccessible(true);
			_Field.set(pDialogInterface, pIsClose);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the title resource and hands off to the three-argument showAlertDialog.
	 */
	protected AlertDialog showMyAlertDialog(int pTitleResID, String pMessage,
			DialogInterface.OnClickListener pClickListener)
	{
		String _Title = getResources().getString(pTitleResID);
		return showAlertDialog(_Title, pMessage, pClickListener);
	}

	/**
	 * The builder chain ends in show(), so the returned dialog is already on screen.
	 * pClickListener handles the confirm button, while the cancel button only dismisses.
	 */
	public AlertDialog showAlertDialog(String _Title, String pMessage,
			DialogInterface.OnClickListener pClickListener)
	{
		@SuppressWarnings("static-access")
		AlertDialog _AlertDialog = new AlertDialog.Builder(this).setTitle(_Title).setMessage(pMessage)
				.setPositiveButton(R.string.common_btn_txt_sure, pClickListener)
				.setNegativeButton(R.string.common_btn_txt_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
		return _AlertDialog;
	}

	/**
	 * Same as the overload above, except that the caller also supplies the cancel button's
	 * listener.
	 */
	public AlertDialog showAlertDialog(String _Title, String pMessage,
			DialogInterface.OnClickListener pPosListener, DialogInterface.OnClickListener pNagListener)
	{
		@SuppressWarnings("static-access")
		AlertDialog _AlertDialog = new AlertDialog.Builder(this).setTitle(_Title).setMessage(pMessage)
				.setPositiveButton(R.string.common_btn_txt_sure, pPosListener)
				.setNegativeButton(R.string.common_btn_txt_cancel, pNagListener).show();
		return _AlertDialog;
	}

	/**
	 * Holds only the last progress dialog shown; each showProgressDialog call dismisses the
	 * previous one before replacing the reference.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Each overload dismisses the previous dialog before creating a new one, so at most one
	 * progress dialog from this activity is on screen.
	 */
	protected void showProgressDialog(int pTitleResID, int pMessageResID)
	{
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(getString(pTitleResID));
		mProgressDialog.setMessage(getString(pMessageResID));
		mProgressDialog.show();
	}

	protected void showProgressDialog(String pMessage)
	{
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(pMessage);
		mProgressDialog.show();
	}

	protected void showProgressDialog(String pTitle, String pMessage)
	{
		dismissProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(pTitle);
		mProgressDialog.setMessage(pMessage);
		mProgressDialog.show();
	}

	/**
	 * The reference is kept after dismissing, so later calls, including the one from onPause,
	 * dismiss the same dialog again. It is null only before the first showProgressDialog.
	 */
	protected void dismissProgressDialog()
	{
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// While this screen is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Every subclass shares this frame of title bar, content area and bottom tabs; subclasses
		// add their own layout with appendMainBody instead of calling setContentView.
		// The layouts shared with the main version hide the main version's views under this style.
		getTheme().applyStyle(R.style.oldbase_OldVersion, true);
		// The style is applied before the frame is inflated because view attributes are resolved
		// when the views are created.
		setContentView(R.layout.activity_base);

		// 初始化除content外的所有View
		llFirstTab = (LinearLayout) findViewById(R.id.ll_first_tab);
		// These title and tab fields are filled only here, so setCurrentBottomTab, initTitle and
		// initBottom work only after super.onCreate has run.
		tvMainTxt = (TextView) findViewById(R.id.tv_bottom_main);
		llSecondTab = (LinearLayout) findViewById(R.id.ll_second_tab);
		tvFriendsTxt = (TextView) findViewById(R.id.tv_bottom_friends);
		llThirdTab = (LinearLayout) findViewById(R.id.ll_third_tab);
		tvFindTxt = (TextView) findViewById(R.id.tv_bottom_find);
		llFourthTab = (LinearLayout) findViewById(R.id.ll_fourth_tab);
		tvMineTxt = (TextView) findViewById(R.id.tv_bottom_mine);

		ivTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		ivTitleRight = (TextView) findViewById(R.id.tv_title_right);
		tvTitleCenter = (TextView) findViewById(R.id.tv_title_center);

		// Builds the fixed capture location: the external storage root plus
		// "/zenrodor/tempImage/". The folder is created first so the camera has somewhere to
		// write.
		mSelectedPicPath = Environment.getExternalStorageDirectory().getPath() + "/zenrodor/tempImage" + "/";
		File _PicDir = new File(mSelectedPicPath);
		if (!_PicDir.exists())
		{
			_PicDir.mkdirs();
		}
		// From here on mSelectedPicPath names the file rather than the folder, and it is the
		// output that getImageFromCamera passes to the camera.
		mSelectedPicPath = mSelectedPicPath + "zenrodor_select_pic.jpg";

		File _PicFile = new File(mSelectedPicPath);
		// Deletes any picture left from an earlier run, so a camera result read later can only be
		// the new capture; a screen the system recreates keeps it, as its camera result may be there.
		if (savedInstanceState == null && _PicFile.exists())
		{
			_PicFile.delete();
		}
	}

	private TextView ivTitleLeft, ivTitleRight, tvTitleCenter;
	private LinearLayout llFirstTab, llSecondTab, llThirdTab, llFourthTab;
	private TextView tvMainTxt, tvFriendsTxt, tvFindTxt, tvMineTxt;

	/**
	 * Adds pView after whatever the body already holds, filling its width and height. Unlike the
	 * resource overload, it does not clear the body first, so repeated calls stack views.
	 */
	protected void appendMainBody(View pView)
	{
		LinearLayout _MainBody = (LinearLayout) findViewById(R.id.ll_main_body);
		RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		_MainBody.addView(pView, _LayoutParams);
	}

	/**
	 * Clears the body before inflating, so calling this again swaps the content instead of
	 * stacking it. The view is inflated without a parent and takes its size from the params below.
	 */
	protected void appendMainBody(int pResID)
	{
		LinearLayout _mainBody = (LinearLayout) findViewById(R.id.ll_main_body);
		_mainBody.removeAllViews();
		View _view = LayoutInflater.from(this).inflate(pResID, null);
		RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		_mainBody.addView(_view, _layoutParams);
	}

	/*
	 * ---------底部选项选中变色的处理---------
	 */
	public void setCurrentBottomTab(int pIndex)
	{
		// Indexes outside 0..3 are ignored and leave the current highlight unchanged. For example,
		// setCurrentBottomTab(2) clears all four tabs, then paints the third one blue and shows
		// its label.
		if (pIndex >= 0 && pIndex < 4)
		{

			clearBottomTabBg();
			switch (pIndex)
			{
			case 0:
				llFirstTab.setBackgroundResource(R.color.app_main_blue);
				tvMainTxt.setVisibility(View.VISIBLE);
				break;
			case 1:
				llSecondTab.setBackgroundResource(R.color.app_main_blue);
				tvFriendsTxt.setVisibility(View.VISIBLE);
				break;
			case 2:
				llThirdTab.setBackgroundResource(R.color.app_main_blue);
				tvFindTxt.setVisibility(View.VISIBLE);
				break;
			case 3:
				llFourthTab.setBackgroundResource(R.color.app_main_blue);
				tvMineTxt.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Resets all four tabs to a transparent background with hidden labels, so after a valid
	 * setCurrentBottomTab exactly one tab is highlighted.
	 */
	private void clearBottomTabBg()
	{
		llFirstTab.setBackgroundResource(R.color.app_main_transparent);
		tvMainTxt.setVisibility(View.GONE);
		llSecondTab.setBackgroundResource(R.color.app_main_transparent);
		tvFriendsTxt.setVisibility(View.GONE);
		llThirdTab.setBackgroundResource(R.color.app_main_transparent);
		tvFindTxt.setVisibility(View.GONE);
		llFourthTab.setBackgroundResource(R.color.app_main_transparent);
		tvMineTxt.setVisibility(View.GONE);
	}

	public void setTitltCenterIcon(int pCenterIconRes)
	{
		// Resource ids of 0 or below are ignored, and any existing center icon stays.
		if (pCenterIconRes > 0)
		{
			Drawable _Drawable = getResources().getDrawable(pCenterIconRes);
			if (_Drawable != null)
			{
				// setCompoundDrawables draws with the drawable's current bounds, so the bounds are
				// set to its intrinsic size to draw it at full size.
				_Drawable.setBounds(0, 0, _Drawable.getIntrinsicWidth(), _Drawable.getIntrinsicHeight());
				tvTitleCenter.setCompoundDrawables(_Drawable, null, null, null);
				tvTitleCenter.setCompoundDrawablePadding((int) getResources().getDimension(
						R.dimen.app_main_space_tiny));
			}
		}
	}

	/**
	 * 直接传标题字符串，标题为空时不做处理
	 * 
	 * @param pTitleStr
	 * @param pShowLeftIcon
	 *            是否显示左按钮，点击后关闭当前页面
	 */
	public void initTitle(String pTitleStr, boolean pShowLeftIcon)
	{
		// The title bar is shown even when pTitleStr is empty; only the text and the left button
		// depend on it. pTitleStr must not be null, because isEmpty is called on it.
		findViewById(R.id.view_title).setVisibility(View.VISIBLE);

		if (!pTitleStr.isEmpty())
		{
			tvTitleCenter.setText(pTitleStr);
			if (pShowLeftIcon)
			{
				// Tapping the left button finishes this activity. When pShowLeftIcon is false, the
				// button's visibility is left as it was.
				ivTitleLeft.setVisibility(View.VISIBLE);
				ivTitleLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
			}
		}
	}

	/**
	 * 直接传标题字符串，右按钮只显示文字，点击事件由自己处理
	 * 
	 * @param pTitleStr
	 * @param pShowLeftIcon
	 * @param pRightIconTxt
	 * @param pRightListener
	 */
	public void initTitle(String pTitleStr, boolean pShowLeftIcon, String pRightIconTxt,
			View.OnClickListener pRightListener)
	{
		// Both buttons are set up only when pTitleStr is non-empty. A null or empty pRightIconTxt
		// leaves the right button unchanged.
		findViewById(R.id.view_title).setVisibility(View.VISIBLE);

		if (!pTitleStr.isEmpty())
		{
			tvTitleCenter.setText(pTitleStr);
			if (TextUtils.isEmpty(pRightIconTxt) == false)
			{
				ivTitleRight.setVisibility(View.VISIBLE);
				// Removes any icon so that the right button shows only the text.
				ivTitleRight.setCompoundDrawables(null, null, null, null);
				ivTitleRight.setText(pRightIconTxt);
				ivTitleRight.setOnClickListener(pRightListener);
			}

			if (pShowLeftIcon)
			{
				ivTitleLeft.setVisibility(View.VISIBLE);
				ivTitleLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
			}
		}
	}

	/**
	 * 直接传标题字符串，右按钮只显示文字，左右按钮的点击事件都由自己处理
	 * 
	 * @param pTitleStr
	 * @param pLeftListener
	 * @param pRightIconTxt
	 * @param pRightListener
	 */
	public void initTitle(String pTitleStr, View.OnClickListener pLeftListener, String pRightIconTxt,
			View.OnClickListener pRightListener)
	{
		// Unlike the other overloads, this one always shows the left button once the title is
		// non-empty, and a tap runs pLeftListener instead of finishing the activity.
		findViewById(R.id.view_title).setVisibility(View.VISIBLE);

		if (!pTitleStr.isEmpty())
		{
			tvTitleCenter.setText(pTitleStr);
			if (TextUtils.isEmpty(pRightIconTxt) == false)
			{
				ivTitleRight.setVisibility(View.VISIBLE);
				ivTitleRight.setCompoundDrawables(null, null, null, null);
				ivTitleRight.setText(pRightIconTxt);
				ivTitleRight.setOnClickListener(pRightListener);
			}

			ivTitleLeft.setVisibility(View.VISIBLE);
			ivTitleLeft.setOnClickListener(pLeftListener);
		}
	}

	/**
	 * 初始化titleView
	 * 
	 * @param pTitleStr
	 *            中间文字
	 * @param pRightIconRes
	 *            右边图标，不大于0时隐藏右按钮
	 * @param pRightListener
	 *            右按钮的点击事件
	 */
	public void initTitle(String pTitleStr, int pRightIconRes, View.OnClickListener pRightListener)
	{
		// Reuses the two-argument form to show the bar and set the text without touching the left
		// button. The right button is configured here even when the title is empty.
		initTitle(pTitleStr, false);

		if (pRightIconRes > 0)
		{
			ivTitleRight.setVisibility(View.VISIBLE);
			Drawable _Drawable = getResources().getDrawable(pRightIconRes);
			if (_Drawable != null)
			{
				_Drawable.setBounds(0, 0, _Drawable.getIntrinsicWidth(), _Drawable.getIntrinsicHeight());
				ivTitleRight.setCompoundDrawables(null, null, _Drawable, null);
			}
			ivTitleRight.setOnClickListener(pRightListener);
		} else
		{
			// INVISIBLE rather than GONE keeps the button's space, so the title text does not
			// shift.
			ivTitleRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 配置标题部分
	 * 
	 * @param pTitleStr
	 * @param pLeftIconRes
	 * @param pCenterIconRes
	 * @param pRightIconRes
	 * @param pTitleClick
	 */
	public void initTitle(String pTitleStr, int pLeftIconRes, int pCenterIconRes, int pRightIconRes,
			OnTitleClick pTitleClick)
	{
		// Without a center icon, any earlier one is cleared; everything else is handed to the
		// four-argument initTitle.
		if (pCenterIconRes > 0)
		{
			setTitltCenterIcon(pCenterIconRes);
		} else
		{
			tvTitleCenter.setCompoundDrawables(null, null, null, null);
		}
		initTitle(pTitleStr, pLeftIconRes, pRightIconRes, pTitleClick);
	}

	public void hideTitle(boolean pLeftIcon, boolean pCenterIcon, boolean pRightIcon, boolean pRightTxt)
	{
		// Each flag clears one part on its own. The right button is hidden only when both its icon
		// flag and its text flag are set; for example, hideTitle(false, false, true, false) drops
		// the right icon but keeps its text visible.
		if (pLeftIcon)
		{
			ivTitleLeft.setVisibility(View.INVISIBLE);
		}
		if (pRightIcon)
		{
			ivTitleRight.setCompoundDrawables(null, null, null, null);
		}
		if (pRightTxt)
		{
			ivTitleRight.setText("");
		}

		if (pRightTxt && pRightIcon)
		{
			ivTitleRight.setVisibility(View.INVISIBLE);
		}
		if (pCenterIcon)
		{
			tvTitleCenter.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 初始化titleView
	 * 
	 * @param pTitleStr
	 *            中间文字
	 * @param pLeftIconRes
	 *            左边图标，不大于0时隐藏左按钮
	 * @param pRightIconRes
	 *            右边图标，不大于0时隐藏右按钮
	 * @param pTitleClick
	 *            左右按钮的点击回调，为null时左按钮点击后关闭当前页面
	 */
	public void initTitle(String pTitleStr, int pLeftIconRes, int pRightIconRes, OnTitleClick pTitleClick)
	{
		// The right-button listener ignores taps when pTitleClick is null, while the left button
		// below falls back to finish().
		initTitle(pTitleStr, pRightIconRes, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (pTitleClick != null)
				{
					pTitleClick.onRightIconClick();
				}
			}
		});

		// A left icon id of 0 or below hides the left button but keeps its space.
		if (pLeftIconRes > 0)
		{
			ivTitleLeft.setVisibility(View.VISIBLE);
			Drawable _Drawable = getResources().getDrawable(pLeftIconRes);
			if (_Drawable != null)
			{
				_Drawable.setBounds(0, 0, _Drawable.getIntrinsicWidth(), _Drawable.getIntrinsicHeight());
				ivTitleLeft.setCompoundDrawables(_Drawable, null, null, null);
			}
			ivTitleLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (pTitleClick != null)
					{
						pTitleClick.onLeftIconClick();
					} else
					{
						finish();
					}
				}
			});
		} else
		{
			ivTitleLeft.setVisibility(View.INVISIBLE);
		}
	}

	public void initBottom(OnBottomClick pBottomClick)
	{
		// A null callback leaves the bottom bar and its tabs unconfigured. Otherwise the first tab
		// is selected at once.
		if (pBottomClick != null)
		{
			findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
			// The tabs sit in the tab bar shared with the main version (v_bottom, inside view_bottom).
			findViewById(R.id.v_bottom).setVisibility(View.VISIBLE);
			setCurrentBottomTab(0);
			// Each tab highlights itself before calling the callback, so the callback runs with
			// the new tab already selected.
			llFirstTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					setCurrentBottomTab(0);
					pBottomClick.onFirstItemClick();
				}
			});
			llSecondTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					setCurrentBottomTab(1);
					pBottomClick.onSecondItemClick();
				}
			});
			llThirdTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					setCurrentBottomTab(2);
					pBottomClick.onThirdItemClick();
				}
			});
			llFourthTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					setCurrentBottomTab(3);
					pBottomClick.onFourthItemClick();
				}
			});
		}
	}

	/**
	 * Callbacks for the four bottom tabs, matching the indexes 0 to 3 used by setCurrentBottomTab.
	 */
	interface OnBottomClick
	{
		void onFirstItemClick();

		void onSecondItemClick();

		void onThirdItemClick();

		void onFourthItemClick();
	}

	/**
	 * Callbacks for the title buttons, wired by the four- and five-argument initTitle overloads.
	 */
	interface OnTitleClick
	{
		void onLeftIconClick();

		void onRightIconClick();
	}

	/**
	 * A single dialog shared by every bottom popup of this activity. It is created on first use
	 * and then reused, so getBottomDialog returns null before the first showBottomDialog.
	 */
	private Dialog mPopDialog;

	/**
	 * 显示从底部弹出的窗口
	 * 
	 * @param pContentView
	 *            要显示的view 注意： 底部弹出框的每个按钮布局里要加 android:gravity="center"
	 *            来保证按钮里的图字水平垂直都居中
	 */
	public void showBottomDialog(View pContentView)
	{
		// setContentView replaces the previous content, so each call shows only pContentView, and
		// tapping outside the dialog cancels it.
		if (mPopDialog == null)
		{
			mPopDialog = new Dialog(this, R.style.style_bottom_dialog_anim);
		}
		mPopDialog.setContentView(pContentView);
		mPopDialog.setCanceledOnTouchOutside(true);
		Window _DialogWindow = mPopDialog.getWindow();
		// 获取对应窗体的layoutParams对象
		WindowManager.LayoutParams _Param = _DialogWindow.getAttributes();

		// 窗口对齐
		_DialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		// Zero offsets and full width pin the window across the bottom edge of the screen, while
		// its height follows the content.
		_Param.x = 0;
		_Param.y = 0;
		_Param.width = WindowManager.LayoutParams.MATCH_PARENT;

		// 高度自适应
		_Param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		_DialogWindow.setAttributes(_Param);

		mPopDialog.show();
	}

	public Dialog getBottomDialog()
	{
		return mPopDialog;
	}

	/**
	 * Absolute path of the capture file, set in onCreate and null before that.
	 */
	public String mSelectedPicPath;

	/**
	 * 从相机获取图片
	 */
	public void getImageFromCamera()
	{
		// A capture is attempted only when external storage is mounted, because the output file
		// lives there; otherwise a toast is shown.
		String _SDState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(_SDState))
		{
			if ((mPopDialog != null) && (mPopDialog.isShowing()))
			{
				mPopDialog.dismiss();
			}
			Intent _Capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the photo to mSelectedPicPath instead of returning it, and
			// completion comes back to onActivityResult with request code 107.
			_Capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mSelectedPicPath)));
			startActivityForResult(_Capture, 107);
		} else
		{
			showMsg("没检测到外部存储卡");
		}
	}

	/**
	 * 从图库获取图片
	 */
	public void getImageFromBucket()
	{
		// Closes the selector popup before leaving; the picker's result comes back with request
		// code 108.
		if ((mPopDialog != null) && (mPopDialog.isShowing()))
		{
			mPopDialog.dismiss();
		}

		Intent _SelectPhoto = new Intent(this, SelectPhotoList.class);
		_SelectPhoto.putExtra("PHOTO_MODE", 100);
		startActivityForResult(_SelectPhoto, 108);
	}

	/**
	 * Inflates a fresh selector view on every call and shows it in the shared bottom dialog. Both
	 * picture options close the dialog themselves before starting their activity.
	 */
	public void showImagesSelector()
	{
		LayoutInflater _ContentInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View vContent = _ContentInflater.inflate(R.layout.view_upload_pic, null);

		LinearLayout vCamera = (LinearLayout) vContent.findViewById(R.id.layout_photo_camera);
		vCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				getImageFromCamera();
			}
		});

		LinearLayout vBucket = (LinearLayout) vContent.findViewById(R.id.layout_photo_bucket);
		vBucket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				getImageFromBucket();
			}
		});

		Button btnCancel = (Button) vContent.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if ((mPopDialog != null) && (mPopDialog.isShowing()))
				{
					mPopDialog.dismiss();
				}
			}
		});

		showBottomDialog(vContent);
	}
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param pSrcPath
	 * @param pDstPath
	 */
	public void startPicCut(String pSrcPath,String pDstPath)
	{
		// Asks a crop activity for a square crop of pSrcPath, 50 dp wide and high, converted to
		// pixels. With return-data false, the cropped image is written to pDstPath, and completion
		// comes back with request code 106.
		Intent intentCarema = new Intent("com.android.camera.action.CROP");
		File _File=new File(pSrcPath);
		Uri _Uri=Uri.fromFile(_File);
	    intentCarema.setDataAndType(_Uri, "image/*");
	    // 开启裁剪：打开的Intent所显示的View可裁剪
	    intentCarema.putExtra("crop", true);
	    intentCarema.putExtra("aspectX", 1);
	    intentCarema.putExtra("aspectY", 1);
	    int _Width=DensityUtils.dp2px(BaseActivity.this, 50);
	    intentCarema.putExtra("outputX", _Width);
	    intentCarema.putExtra("outputY", _Width);
	    intentCarema.putExtra("return-data", false);
	    intentCarema.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出格式
	    intentCarema.putExtra("noFaceDetection", true); // 不进行人脸识别
	    intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pDstPath)));
	    startActivityForResult(intentCarema,106);
	}
	/**
	 * Maps the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
	 * ROTATE_270 gives 270. Any other value, a missing tag (read as NORMAL) or an IOException
	 * returns 0.
	 */
	public static int readPicAngle(String pPath){
		int _Degree=0;
		 ExifInterface _ExifInterface;
	        try {
	        	
	        	_ExifInterface = new ExifInterface(pPath);
	            int orientation = _ExifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
	          
	            switch (orientation){
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                	_Degree = 90;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                	_Degree = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                	_Degree = 270;
	                    break;
	                
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		return _Degree;
	}
	 /**
	  * Returns pBitmap rotated by pAngle degrees with filtering. For 90 or 270 degrees the sides
	  * swap, so a 400x300 input becomes 300x400.
	  */
	 public static Bitmap rotaingImageView(int pAngle , Bitmap pBitmap) {
		 
		   LogUtils.i("Angle>>"+pAngle);
		 //旋转图片 动作   
		    Matrix _Matrix = new Matrix();
		    _Matrix.postRotate(pAngle);
		    return Bitmap.createBitmap(pBitmap, 0, 0, pBitmap.getWidth(), pBitmap.getHeight(), _Matrix, true);
    }

	@Override
	protected void onPause(){
		// Dismissing here keeps a progress dialog from staying up after the activity leaves the
		// foreground.
		super.onPause();
		dismissProgressDialog();
	}
	
}
