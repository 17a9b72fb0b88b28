/*
 * Lets the user write a text post about one habit, optionally attach one picture, and submit both
 * to the server. A picked picture (request 108) or the path already held (request 107) goes into
 * mSelectedPicPath and is compressed on a worker thread. mHandler then returns to the main thread,
 * where the image is rotated, written back to the same path and shown as a thumbnail. The title's
 * action button calls sendFeeds, which uploads a UserActivity with that path and closes the screen
 * on result code 1000. onDestroy recycles the bitmap and deletes the file at mSelectedPicPath.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.UserActivity;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.PicAndBitmapUtils;
import com.zenrodor.formhabit.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 发表动态
 */
public class SendFeedsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The what value compressBm's thread posts after compressing an existing file; any other value
	 * only closes the progress dialog.
	 */
	public static final int LOAD_PIC_FINISH = 200;
	private ImageView ivAddPic;
	private EditText edtFeedsContent;
	private UserHabit mUserHabit;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_send_feeds);
		// The "userHabit" extra is required, since its habit is dereferenced here and again in
		// sendFeeds.
		mUserHabit = (UserHabit) getIntent().getSerializableExtra("userHabit");
		String _Title = mUserHabit.getHabit().getHabitName();
		if (TextUtils.isEmpty(_Title)) {
			_Title = getString(R.string.app_name);
		}
		initTitle(_Title, true, "完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFeeds();
			}
		});
		initView();
	}

	private void initView() {
		edtFeedsContent = (EditText) findViewById(R.id.edt_feeds_content);
		ivAddPic = (ImageView) findViewById(R.id.iv_add_pic);
		ivAddPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_pic:
			showImagesSelector();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a progress dialog that both callbacks close. Blank or whitespace-only text becomes
	 * "我的日常". The list always holds exactly one entry, mSelectedPicPath, whether or not a picture
	 * was chosen.
	 */
	private void sendFeeds() {
		showProgressDialog("正在发表动态……");
		ArrayList<String> _List = new ArrayList<String>();
		_List.add(mSelectedPicPath);
		UserActivity _Activity = new UserActivity();
		String _Content = edtFeedsContent.getText().toString().trim();
		if (TextUtils.isEmpty(_Content)) {
			_Content="我的日常";
		}
		_Activity.setContentTxt(_Content);
		_Activity.setUserId(SPUtils.getUID(this));
		_Activity.setHabitId(mUserHabit.getHabit().getHabitId());
		APIUtils.getAPIUtils(this).sendFeeds(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("uplolad>>>>>>" + responseInfo.result);
				ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
				String _Tips = "操作失败！";
				// Only resCode 1000 counts as success: the server's description is shown and the
				// screen finishes. A null parse or any other code shows "操作失败！".
				if (_Result != null && 1000 == _Result.getResCode()) {
					_Tips = _Result.getResDes();
					LogUtils.i("userACT>>" + _Result.getResContent());
					finish();
				}
				showMsg(_Tips);
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("uplolad>>>>>>" + msg);
				dismissProgressDialog();
				showMsg(msg);
			}
		}, _Activity, _List);
	}

	/**
	 * When pCheck is true, rotates the decoded bitmap by the angle readPicAngle returns and
	 * overwrites the file at mSelectedPicPath, which sendFeeds later uploads.
	 */
	private void setImgView(boolean pCheck) {
		try {
			File _Pic = new File(mSelectedPicPath);
			if (_Pic.exists() && _Pic.isFile()) {
				// The limit is twice TWO_MB. A larger file is rejected with a message and the view
				// keeps its previous image.
				if (_Pic.length() <= PicAndBitmapUtils.TWO_MB * 2) {
					mBitmap = PicAndBitmapUtils.decodeFile(mSelectedPicPath);
					if (pCheck) {// 检查图片方向
						int _Degree = readPicAngle(mSelectedPicPath);
						mBitmap = rotaingImageView(_Degree, mBitmap);
						PicAndBitmapUtils.saveBitmapToSdcard(mBitmap, mSelectedPicPath);
					}
					// Scales to the view's current size, so mBitmap afterwards holds only the
					// thumbnail, which is the bitmap onDestroy recycles.
					mBitmap = ThumbnailUtils.extractThumbnail(mBitmap, ivAddPic.getWidth(), ivAddPic.getHeight());
					ivAddPic.setImageBitmap(mBitmap);
				} else {
					showMsg("图片大小超过限制，最大支持4M图片，请重新上传！");
				}
			} else {
				showMsg("获取图片失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does the file work on a new thread and reassigns mSelectedPicPath from there. The result
	 * goes back through mHandler so views are touched only on the main thread.
	 */
	private void compressBm() {
		showProgressDialog("正在处理图片");
		new Thread() {
			@Override
			public void run() {
				File _File = new File(mSelectedPicPath);
				if (_File != null && _File.exists()) {
					mSelectedPicPath = PicAndBitmapUtils.compressBm(mSelectedPicPath);
					mHandler.sendEmptyMessage(LOAD_PIC_FINISH);
				} else {
					// 没有图片时也要关闭进度框
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there. It closes the
	 * progress dialog for every message, including the 0 sent when no file exists.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_PIC_FINISH:
				setImgView(true);
				break;
			default:
				break;
			}
			dismissProgressDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request 107 sets no path here and compresses whatever mSelectedPicPath already holds.
		case 107:
			compressBm();
			break;

		case 108:
			if (intent != null) {
				String _PhotoJson = intent.getStringExtra("photoList");
				ArrayList<HashMap<String, String>> photoList = JSON.parseObject(_PhotoJson,
						new TypeReference<ArrayList<HashMap<String, String>>>() {
						});
				// Only the "path" value of the first map in the returned JSON array is used.
				mSelectedPicPath = photoList.get(0).get("path");
				compressBm();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the bitmap from being recycled twice.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		File _Pic = new File(mSelectedPicPath);
		if (_Pic.exists()) {
			_Pic.delete();
		}
	}

}
