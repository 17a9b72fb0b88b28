/*
 * Loads the signed-in user's stored profile into an edit screen, lets a new avatar be picked,
 * cropped, compressed and previewed, and uploads the profile when the title's "完成" action is
 * pressed. onCreate binds the views first and then fills them from SPUtils; if no user is stored,
 * the activity closes. Picture results reach onActivityResult, which either starts a crop or
 * compresses on a background thread. That thread posts LOAD_PIC_FINISH to mHandler, which decodes,
 * rotates and scales the file into ivAvatar. mSelectedPicPath names the working picture in every
 * step; the upload sends it and onDestroy deletes it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.ImageLoader;
import com.zenrodor.formhabit.utils.PicAndBitmapUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.RoundImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read once in initData and sent as is by saveProfile.
	 */
	private User mUser;
	private RoundImage ivAvatar;
	/**
	 * The thumbnail currently shown in ivAvatar; onDestroy recycles it.
	 */
	private Bitmap mBitmap;
	private TextView tvHabitHotal, tvFluence, tvUserName, tvUserMotto;
	private TextView tvGender, tvAge, tvArea;

	public static final int SELECT_HOTEL = 100;
	/**
	 * The message code that compressBm's thread sends to mHandler.
	 */
	public static final int LOAD_PIC_FINISH = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_personal_info);
		initTitle("编辑资料", true, "完成", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveProfile();

			}
		});
		// initData writes into the views found by initView, so initView must run first.
		initView();
		initData();
	}

	private void initView() {

		tvHabitHotal = (TextView) findViewById(R.id.tv_habit_total);
		tvFluence = (TextView) findViewById(R.id.tv_influence_num);

		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		tvUserMotto = (TextView) findViewById(R.id.tv_user_motto);
		tvUserMotto.setOnClickListener(this);
		ivAvatar = (RoundImage) findViewById(R.id.iv_avatar);
		ivAvatar.setOnClickListener(this);

		RelativeLayout llGender = (RelativeLayout) findViewById(R.id.ll_gender);
		llGender.setOnClickListener(this);
		tvGender = (TextView) findViewById(R.id.tv_gender_right);

		RelativeLayout llAge = (RelativeLayout) findViewById(R.id.ll_age);
		llAge.setOnClickListener(this);
		tvAge = (TextView) findViewById(R.id.tv_age_right);

		RelativeLayout llArea = (RelativeLayout) findViewById(R.id.ll_area);
		llArea.setOnClickListener(this);
		tvArea = (TextView) findViewById(R.id.tv_area_right);

	}

	private void initData() {
		mUser = SPUtils.getUser(PersonalInfoActivity.this);
		if (mUser != null) {
			// 习惯总数
			if (mUser.getTotalHabits() != null)
				tvHabitHotal.setText(mUser.getTotalHabits().toString());
			else
				tvHabitHotal.setText("0");

			// 影响力
			if (mUser.getInfluenceLevel() != null)
				tvFluence.setText(mUser.getInfluenceLevel().toString());
			else
				tvFluence.setText("0");

			// 昵称
			tvUserName.setText(mUser.getNickName());
			// 签名
			if (TextUtils.isEmpty(mUser.getUserMotto())) {
				tvUserMotto.setText("没有签名，没有个性");
			} else {
				tvUserMotto.setText(mUser.getUserMotto());
			}

			// 性别
			if (mUser.getUserGender().byteValue() == 1) {
				tvGender.setText("男");
			} else if (mUser.getUserGender().byteValue() == 2) {
				tvGender.setText("女");
			}

			// 获取生日，计算年龄
			Date _Date = mUser.getUserBirthday();
			// Without a birthday, a fixed age is shown.
			if (_Date == null) {
				tvAge.setText("25");
			} else {
				// Calendar years are subtracted, less one while this year's birthday is still ahead.
				Date _Now = new Date();
				// Month and day are packed as month*100+day. For example, today at month index 2,
				// day 10 gives 210, and a birthday at month index 5, day 1 gives 501; since 210 <
				// 501, one year is subtracted.
				@SuppressWarnings("deprecation")
				int _Age = _Now.getYear() - _Date.getYear()
						- (_Now.getMonth() * 100 + _Now.getDate() < _Date.getMonth() * 100 + _Date.getDate() ? 1 : 0);
				tvAge.setText(String.valueOf(_Age));
			}

			// A missing avatar object or an empty URL both fall back to the bundled drawable, and
			// ImageLoader is given the same drawable.
			if (mUser.getAvatarImage() == null
					|| TextUtils.isEmpty(mUser.getAvatarImage().getImageUrl())) {
				ivAvatar.setImageResource(R.drawable.all_1080x1920_127);
			} else {
				ImageLoader.getInstance(PersonalInfoActivity.this).displayImage(
						mUser.getAvatarImage().getImageUrl(), ivAvatar,
						R.drawable.all_1080x1920_127);
			}

		} else {
			// Without a stored user nothing can be edited, so the screen closes after the message.
			showMsg("用户信息不完整");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the avatar id leads to an action; it opens the image selector.
		switch (v.getId()) {
			case R.id.iv_avatar :
				showImagesSelector();
				break;

		}
	}

	/**
	 * Sends mUser together with a one-element path list holding mSelectedPicPath. On success the
	 * returned user replaces the stored one, and its account name is stored as the IM token.
	 */
	private void saveProfile() {
		showProgressDialog("正在更新用户信息");
		ArrayList<String> _PathList = new ArrayList<String>();
		_PathList.add(mSelectedPicPath);
		APIUtils.getAPIUtils(this).updateUserInfo(new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				showMsg(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtils.i("result>>>" + responseInfo.result);
				ResultBean _Bean = JSON.parseObject(responseInfo.result, ResultBean.class);
				String _Tips = "操作失败！";
				// Only resCode 1000 counts as success; any other response keeps the screen open
				// and shows "操作失败！".
				if (_Bean != null && _Bean.getResCode() == 1000) {
					User _User = JSON.parseObject(_Bean.getResContent(), User.class);
					// 存储用户信息并且重新返回
					SPUtils.setIMToken(PersonalInfoActivity.this, _User.getAccountName());
					SPUtils.setUser(PersonalInfoActivity.this, _User);
					_Tips = _Bean.getResDes();
					// finish() does not end this method, so the dialog is still dismissed and the
					// tip shown afterwards.
					finish();
				}
				dismissProgressDialog();
				showMsg(_Tips);

			}
		}, mUser, _PathList);
	}

	/**
	 * 
	 * 设置图片至控件
	 * 
	 * @param pCheck
	 *          是否校正图片的旋转角度
	 */
	private void setImgView(boolean pCheck) {
		try {
			File _Pic = new File(mSelectedPicPath);
			if (_Pic.exists() && _Pic.isFile()) {
				// Files above TWO_MB are refused with a message and never decoded.
				if (_Pic.length() <= PicAndBitmapUtils.TWO_MB) {
					// 设置图片
					mBitmap = PicAndBitmapUtils.decodeFile(mSelectedPicPath);
					// The rotated bitmap is written back over the same path, so the file later
					// uploaded from mSelectedPicPath is upright too.
					if (pCheck) {
						int _Degree = readPicAngle(mSelectedPicPath);
						mBitmap = rotaingImageView(_Degree, mBitmap);
						// 去掉旋转角度
						PicAndBitmapUtils.saveBitmapToSdcard(mBitmap, mSelectedPicPath);
					}
					// Scales to the avatar view's size as measured at this moment.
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			// Compresses only when a result intent came back and the working file exists.
			case 106 :
				if (intent != null) {
					File _PicFile = new File(mSelectedPicPath);
					if (_PicFile.exists()) {
						compressBm();
					}
				}
				break;
			// Crops the working file onto itself when it exists; the intent is not read.
			case 107 :
				File _File = new File(mSelectedPicPath);
				if (_File == null || !_File.exists()) {

				} else {
					startPicCut(mSelectedPicPath, mSelectedPicPath);
				}
				break;
			case 108 :
				// The extra holds a JSON array of maps, and only the first entry's "path" is
				// cropped into mSelectedPicPath.
				if (intent != null) {
					// 获取图片路径列表
					String _PhotoJson = intent.getStringExtra("photoList");
					ArrayList<HashMap<String, String>> photoList = JSON.parseObject(
							_PhotoJson,
							new TypeReference<ArrayList<HashMap<String, String>>>() {
							});

					String _SelectPath = photoList.get(0).get("path");
					// 图片截取
					startPicCut(_SelectPath, mSelectedPicPath);
				}
				break;
		}
	}

	private void compressBm() {
		showProgressDialog("正在处理图片");
		// Compression runs off the main thread. mSelectedPicPath is replaced by the returned path
		// before the message is sent, so setImgView reads the compressed file.
		new Thread() {
			public void run() {
				File _File = new File(mSelectedPicPath);
				if (_File == null || !_File.exists()) {

				} else {
					mSelectedPicPath = PicAndBitmapUtils.compressBm(mSelectedPicPath);
					mHandler.sendEmptyMessage(LOAD_PIC_FINISH);
				}
			};
		}.start();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views.
	 * Every message dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD_PIC_FINISH :
					// true makes setImgView correct the rotation and rewrite the file.
					setImgView(true);
			}
			dismissProgressDialog();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		// Removes the working picture once the screen is gone.
		File _Pic = new File(mSelectedPicPath);
		if (_Pic.exists()) {
			_Pic.delete();
		}
	}
}
