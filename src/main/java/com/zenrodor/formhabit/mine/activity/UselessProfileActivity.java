/*
 * Shows and edits the current user's profile. showUserInfo fills the avatar, nickname, birthday,
 * signature and gender from the session's UserInfo and parses the birthday into the birth fields
 * used by the date picker. Taps on the avatar, gender and birthday open dialogs whose listener
 * classes receive this activity, so its package-visible fields are open to them. A camera or album
 * result is saved under a timestamped path in the temp folder, shown, and marks the profile dirty.
 * Nothing is sent while editing: onDestroy saves the profile and, if a new photo path exists,
 * uploads it as the avatar.
 */
package com.zenrodor.formhabit.mine.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.BitmapUtils;
import com.zenrodor.formhabit.util.SdCardUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;

/**
 * 个人资料界面
 */
public class UselessProfileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Birth fields are read from the stored birthday (they stay 0 without one) and then hold the
     * date BirthdaySetListener stores, so the date picker opens on it.
     */
    int birthYear;
    int birthMonth;
    int birthDay;
    /**
     * The folder new photos are saved in (the app's temp image folder).
     */
    private File photoDir;
    /**
     * Loaded from UserSession in showUserInfo; onDestroy sends this same object, so any change
     * made to it while the screen is open is what gets saved.
     */
    UserInfo userInfo;
    /**
     * 当前图片路径
     */
    private String currentPhotoPath;
    /**
     * 上一张图片路径
     */
    private String previousPhotoPath;
    /**
     * Set by the gender, birthday and photo edits; onDestroy then saves them.
     */
    boolean dirty = false;

    private SimpleDraweeView avatarView;
    private TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    private TextView signatureView;
    private DatePickerDialog datePickerDialog;
    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_useless_profile);
        // tempImageDir comes from BaseActivity; both the camera and album branches write their
        // copies into this folder.
        photoDir = new File(tempImageDir);
        setTitleWithBack("个人资料");
        // The views must be bound before showUserInfo writes into them.
        initViews();
        showUserInfo();
    }

	/**
     * 绑定视图并设置点击监听
     */
    private void initViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.personaldata_icon);
        nicknameView = (TextView) findViewById(R.id.tv_nickname_id);
        genderView = (TextView) findViewById(R.id.tv_gender_id);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        signatureView = (TextView) findViewById(R.id.tv_signature_id);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        signatureView.setOnClickListener(this);
    }

    /**
     * 加载当前用户信息到视图
     */
    private void showUserInfo() {
        userInfo = UserSession.getUserInfo(this);
        if (userInfo != null) {
        	// The avatar is requested as a square a quarter of the screen wide, so a 1080 px
        	// screen gives 270 x 270, with the default avatar icon as placeholder.
        	loadImageUrl(screenWidth / 4, screenWidth / 4, avatarView, userInfo.getUserAvatarImageId(), 
        			R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
        	// The image id is also appended to a fixed host prefix and set as the view's URI
        	// directly.
        	avatarView.setImageURI(Uri.parse("http://img.app-images.example/" + userInfo.getUserAvatarImageId()));
        	LogUtils.i("Url>>>>>>>" + userInfo.getUserAvatarImageId());
            nicknameView.setText(userInfo.getUserNickName());
            birthdayView.setText(userInfo.getUserBirthday());
            if (!TextUtils.isEmpty(userInfo.getUserBirthday())) {
                // The text before the first space is split on dashes into year, month and day; the
                // month is lowered by one because DatePickerDialog counts months from 0, so month
                // 5 is stored as 4.
                String[] birthdays = userInfo.getUserBirthday().split(" ")[0].split("-");
                birthYear = Integer.parseInt(birthdays[0]);
                birthMonth = Integer.parseInt(birthdays[1]) - 1;
                birthDay = Integer.parseInt(birthdays[2]);
            }
            signatureView.setText(userInfo.getUserMotto());
            // Gender "1" shows male and "-1" female; any other value leaves the gender view's text
            // unchanged.
            if ("1".equals(userInfo.getUserGender())) {
                genderView.setText("男");
            } else if ("-1".equals(userInfo.getUserGender())) {
                genderView.setText("女");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; each call gets a ProfileSaveCallback on this activity,
        // flagged false for the profile save and true for the avatar upload.
        if (dirty) {
            // The gender and birthday are saved; a new photo is uploaded as the avatar.
            ApiClient.getInstance(this).saveProfile(new ProfileSaveCallback(this, false), userInfo);
            // currentPhotoPath is set only by a camera or album result; before the upload the user
            // object gets image type "0" and the local file path in place of its image id.
            if (!TextUtils.isEmpty(currentPhotoPath)) {
                userInfo.setImgType("0");
                userInfo.setUserAvatarImageId(currentPhotoPath);
                ApiClient.getInstance(this).uploadAvatarInfo(userInfo, new ProfileSaveCallback(this, true));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The nickname and signature views also send clicks here, but their ids fall to default
        // and nothing happens.
        switch (v.getId()) {
            case R.id.personaldata_icon:
                showAvatarSourceDialog();
                break;
            case R.id.tv_gender_id:
                showGenderDialog();
                break;
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            default:
                break;
        }
    }


    /**
     * 选择头像来源
     */
    public void showAvatarSourceDialog() {
        AlertDialog.Builder abBuilder = new AlertDialog.Builder(this);
        abBuilder.setTitle("设置头像");
        abBuilder.setPositiveButton("调用相机", new CameraPickListener(this));
        abBuilder.setNegativeButton("本地相册", new AlbumPickListener(this));
        abBuilder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is handled as a camera result, 2 as an album result and 106 as a finished
        // follow-up step that swaps the stored photo paths.
        switch (requestCode) {
        	// 相片选择
            case 1:// 调用相机返回码
                switch (resultCode) {
                case RESULT_OK:
                    // Without an available SD card the camera result is dropped: no file is
                    // written, the preview stays and dirty keeps its value.
                    if (SdCardUtils.isSdCardAvailable()) {
                        // The bitmap is read from the result's "data" extra and saved as a JPEG
                        // named by the current time in milliseconds, so each result gets a new
                        // file.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        currentPhotoPath = this.photoDir.getAbsolutePath() + File.separator
                                + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        BitmapUtils.saveBitmap(bitmap, currentPhotoPath);
                        avatarView.setImageURI(Uri.parse("file://" + currentPhotoPath));
                        dirty = true;
                    }
                    break;
                }
                break;
            case 2:// 调用相册返回码
                switch (resultCode) {
                case RESULT_OK:
                    // Request 2 is the album; the picked image is copied to a new path and shown.
                    Uri uri = data.getData();
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    cursor.getString(0);
                    cursor.getString(1);
                    cursor.close();
                    this.currentPhotoPath = this.photoDir.getAbsolutePath() + File.separator
                            + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    try {
                        // The picked content is decoded through the content resolver and written
                        // to the new path; if the stream cannot be opened the stack trace is
                        // printed and the preview and dirty flag are still set.
                        BitmapUtils.saveBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)), currentPhotoPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    avatarView.setImageURI(Uri.parse("file://" + currentPhotoPath));
                    dirty = true;
                    break;
                }
                break;
            // Handled whatever the result code is; only one earlier copy is kept, because the file
            // recorded at the last 106 result is deleted and the current path then becomes the
            // next one to delete.
            case 106:
            	// 删除上一张图片
            	if (!TextUtils.isEmpty(this.previousPhotoPath)) {
            		File file = new File(previousPhotoPath);
            		if (file.exists()) {
            			file.delete();
            		}
            	}
            	// 记录当前图片路径
            	this.previousPhotoPath = this.currentPhotoPath;
            	this.avatarView.setImageURI(Uri.parse("file://" + currentPhotoPath));
            	break;
        }
    }

    /**
     * 选择男女
     */
    private void showGenderDialog() {
        AlertDialog.Builder abBuilder = new AlertDialog.Builder(this);
        abBuilder.setTitle("选择性别");
        abBuilder.setPositiveButton("男", new MalePickListener(this));
        abBuilder.setNegativeButton("女", new FemalePickListener(this));
        abBuilder.create().show();
    }

    /**
     * 出生日期
     */
    private void showBirthdayPicker() {
        // Builds a new dialog each time from the stored birth fields (the last picked date).
        datePickerDialog = new DatePickerDialog(this, new BirthdaySetListener(this), birthYear, birthMonth, birthDay);
        datePickerDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees when this screen is in
        // front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
