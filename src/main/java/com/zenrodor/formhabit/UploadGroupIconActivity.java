/*
 * Final step of group creation: the user picks a picture, which is cropped, compressed on a
 * background thread and previewed in a round avatar. Tapping 完成 then uploads the HabitGroup
 * together with that picture. The picture's location is held in mSelectedPicPath, which the crop
 * target and the compression result define and which the upload and onDestroy read last. A
 * successful upload returns CREATE_GROUP_SUCCESS so the earlier screens can close.
 */
package com.zenrodor.formhabit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.activity.BaseActivity;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.PicAndBitmapUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.RoundImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传群组头像
 */
public class UploadGroupIconActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * InputGroupNameActivity and CreateGroupActivity check this result code to close the whole
	 * chain.
	 */
	public static final int CREATE_GROUP_SUCCESS = 20001;
	public static final int LOAD_PIC_FINISH = 200;
	public static final int SELECT_HOTEL = 100;

	private HabitGroup mHabitGroup;// 群组数据，需要设置的东西都放在這裡
	private RoundImage ivAvatar;// 头像显示控件

	private Bitmap mBitmap;
	/**
	 * This handler is created along with the activity, so it is bound to the main thread. The
	 * compression thread posts here, so view updates run on the main thread. Every message,
	 * whatever its code, dismisses the progress dialog.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appendMainBody(R.layout.activity_upload_group_icon);

		initTitle("上传", true, "完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createGroup();
			}
		});

		mHabitGroup = (HabitGroup) getIntent().getSerializableExtra(
				"habitGroup");

		ivAvatar = (RoundImage) findViewById(R.id.iv_avatar);
		ivAvatar.setOnClickListener(this);

		Button btnUploadImage = (Button) findViewById(R.id.btn_upload_image);
		btnUploadImage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			showImagesSelector();
			break;
		case R.id.btn_upload_image:
			showImagesSelector();
			break;
		default:
			break;
		}
	}

	private void createGroup() {

		showProgressDialog("正在更新用户信息");
		// Group type and creator id are filled in only here, right before upload. The picture is
		// sent as a one-item list.
		mHabitGroup.setGroupType((byte) 0);
		mHabitGroup.setCreatorId(SPUtils.getUID(this));
		ArrayList<String> posterPaths = new ArrayList<String>();
		posterPaths.add(mSelectedPicPath);
		APIUtils.getAPIUtils(this).createGroup(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("result>>>" + responseInfo.result);
				ResultBean result = JSON.parseObject(responseInfo.result,
						ResultBean.class);
				String tips = "操作失败！";
				if (result != null) {
					// Code 1000 counts as success: the activity finishes but still shows the
					// server's resDes. A body that parses to null shows 操作失败！ instead.
					if (result.getResCode() == 1000) {
						setResult(CREATE_GROUP_SUCCESS);
						finish();
					}
					tips = result.getResDes();
				}
				showMsg(tips);
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showMsg(msg);
				dismissProgressDialog();
			}
		}, mHabitGroup, posterPaths);
	}

	private void setImgView(boolean check) {
		try {
			File pic = new File(mSelectedPicPath);
			if (pic.exists() && pic.isFile()) {
				// Files larger than twice PicAndBitmapUtils.TWO_MB are refused before any
				// decoding.
				if (pic.length() <= PicAndBitmapUtils.TWO_MB * 2) {
					mBitmap = PicAndBitmapUtils.decodeFile(mSelectedPicPath);
					// With check set, the decoded image is rotated by the angle read from the file
					// and written back over the same path, so the later upload sends the upright
					// version.
					if (check) {
						int degree = readPicAngle(mSelectedPicPath);
						mBitmap = rotaingImageView(degree, mBitmap);
						// 存储图片
						PicAndBitmapUtils.saveBitmapToSdcard(mBitmap,
								mSelectedPicPath);

					}
					// Scaling uses the avatar's current width and height, so the view must already
					// be laid out when compression finishes.
					mBitmap = ThumbnailUtils.extractThumbnail(mBitmap,
							ivAvatar.getWidth(), ivAvatar.getHeight());
					ivAvatar.setImageBitmap(mBitmap);
				} else {
					showMsg("图片大小超过限制，最大支持4M图片，请重新上传！");
				}
			} else {
				showMsg("获取图片失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg("获取图片失败！");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// A non-null reply with an existing picture starts compression off the main thread.
		case 106: {
			if (intent != null) {
				File pic = new File(mSelectedPicPath);
				if (pic.exists()) {
					compressBm();
				}
			}
			break;
		}
		case 107:
			File f = new File(mSelectedPicPath);
			if (f != null && f.exists()) {
				startPicCut(mSelectedPicPath, mSelectedPicPath);
			}
			break;
		case 108: {
			if (intent != null) {
				String list = intent.getStringExtra("photoList");
				ArrayList<HashMap<String, String>> listPic = JSON.parseObject(
						list,
						new TypeReference<ArrayList<HashMap<String, String>>>() {
						});
				// The photoList extra is a JSON array of maps. Only the first entry's path is
				// used, and its crop is written to mSelectedPicPath.
				String picpath = listPic.get(0).get("path");
				startPicCut(picpath, mSelectedPicPath);
			}
			break;
		}
		default:
			break;
		}
	}

	private void compressBm() {
		showProgressDialog("正在处理图片");

		new Thread() {
			@Override
			public void run() {
				File f = new File(mSelectedPicPath);
				if (f != null && f.exists()) {
					// The path is replaced by whatever compressBm returns, so later steps read
					// that file.
					mSelectedPicPath = PicAndBitmapUtils
							.compressBm(mSelectedPicPath);
					mHandler.sendEmptyMessage(LOAD_PIC_FINISH);
				}

			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		// Deletes the file at the last value of mSelectedPicPath, which after compression is the
		// path compressBm returned.
		File pic = new File(mSelectedPicPath);
		if (pic.exists()) {
			pic.delete();
		}
	}

}
