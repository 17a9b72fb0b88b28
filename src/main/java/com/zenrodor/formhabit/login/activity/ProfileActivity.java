/*
 * Lets the user create or edit their profile: nickname, birthday, gender, motto and avatar.
 * onCreate picks the title from the "type" extra. It then runs initViews to bind views and icons,
 * and only after that runs showUserInfo, which loads the session UserInfo and fills the form; the
 * views must exist before any setter touches them. Edits go straight into the shared userInfo
 * field. Submit sends the text fields through saveProfile, while a picked avatar takes its own
 * path: image selector, crop, then uploadAvatar. Umeng analytics session tracking follows onResume
 * and onPause.
 */
package com.zenrodor.formhabit.login.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.imageselector.MultiImageSelectorActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SdCardUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class ProfileActivity extends BaseActivity implements OnClickListener {
	
	EditText nickNameEdit;
	private EditText birthdayEdit;
	private Button submitButton;
	private TextView maleView, femaleView;
	private EditText mottoEdit;
	
	private SimpleDraweeView avatarView;
	
	private Drawable maleIcon, femaleIcon, selectedIcon, unselectedIcon;
	
	/**
	 * Default birthday used when the stored profile has none. The month is zero-based, so 9 means
	 * October and is shown as "10月".
	 */
	private int birthYear=1992, birthMonth=9, birthDay=1;
	private DatePickerDialog birthdayDialog;
	
	UserInfo userInfo;
	public ArrayList<String> selectedImages;
	
	/**
	 * "1" selects the edit title; any other value, including a missing extra, gets the create
	 * title.
	 */
	String type="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_profile);
		
		Intent intent=getIntent();
		type=intent.getStringExtra("type");
		if("1".equals(type)) {			
			setTitleWithBack("修改个人资料");
		} else {			
			setTitleWithBack("创建个人资料");
		}
		
		initViews();
		showUserInfo();
	}

	// month is zero-based, as used by DatePickerDialog
	void setBirthday(int year, int month, int day) {
		birthYear=year;
		birthMonth=month;
		birthDay=day;		
		// Both outputs add 1 to the month, without zero padding. For example, setBirthday(1992, 9,
		// 1) shows 1992年10月1日 and stores 1992-10-1.
		birthdayEdit.setText(birthYear+"年"+(birthMonth+1)+"月"+birthDay+"日");
		userInfo.setUserBirthday(birthYear+"-"+(birthMonth+1)+"-"+birthDay);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sdv_avatar:
			// Avatar picking works on image files, so it runs only when SdCardUtils reports the
			// card available; otherwise just a message is shown.
			if(SdCardUtils.isSdCardAvailable()) {				
				pickAvatarImage();
			} else {
				showMessage("SD卡不可用,请检查SD卡");
			}
			break;
		case R.id.edt_birthday:
			birthdayDialog=new DatePickerDialog(ProfileActivity.this, new BirthdayPickerListener(this), birthYear, birthMonth, birthDay);
			birthdayDialog.show();
			break;
		case R.id.tv_gender_man:
			// The left drawable marks the selection and the right one is the gender icon. Both
			// views are updated together so exactly one looks selected, and the choice goes into
			// userInfo as "1" for male or "0" for female.
			maleView.setCompoundDrawables(selectedIcon, null,maleIcon, null);
			femaleView.setCompoundDrawables(unselectedIcon, null,femaleIcon, null);
			userInfo.setUserGender("1");
			break;
		case R.id.tv_gender_woman:
			femaleView.setCompoundDrawables(selectedIcon, null,femaleIcon, null);
			maleView.setCompoundDrawables(unselectedIcon, null,maleIcon, null);
			userInfo.setUserGender("0");
			break;
		case R.id.btn_submit:
			// The space check runs before the empty check. Only a nickname that passes both
			// reaches submitProfile.
			if (nickNameEdit.getText().toString().contains(" ")) {
				Toast.makeText(this, "昵称不能包含空格", Toast.LENGTH_SHORT).show();
				return;
			}
			if (nickNameEdit.getText().toString().equals("")) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else{				
				submitProfile();
			}
			break;
		default:
			break;
		}
	}
	
	private void initViews() {
		nickNameEdit=(EditText)findViewById(R.id.edt_nick_name);
		birthdayEdit=(EditText)findViewById(R.id.edt_birthday);
		submitButton=(Button)findViewById(R.id.btn_submit);
		maleView=(TextView)findViewById(R.id.tv_gender_man);
		femaleView=(TextView)findViewById(R.id.tv_gender_woman);
		mottoEdit=(EditText) findViewById(R.id.edt_motto);
		avatarView=(SimpleDraweeView)findViewById(R.id.sdv_avatar);
		
		birthdayEdit.setOnClickListener(this);
		// TYPE_NULL keeps the keyboard away, so the birthday can only change through the date
		// dialog opened on click.
		birthdayEdit.setInputType(InputType.TYPE_NULL);
		avatarView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		maleView.setOnClickListener(this);
		femaleView.setOnClickListener(this);
		
		maleIcon=getResources().getDrawable(R.mipmap.btn_my_account_men);
		femaleIcon=getResources().getDrawable(R.mipmap.btn_my_account_women);
		// setCompoundDrawables draws each drawable within its own bounds, so every icon is given
		// its intrinsic size here; with empty bounds it would not appear.
		maleIcon.setBounds(0, 0, maleIcon.getIntrinsicWidth(), maleIcon.getIntrinsicHeight());
		femaleIcon.setBounds(0, 0, femaleIcon.getIntrinsicWidth(), femaleIcon.getIntrinsicHeight());
		
		unselectedIcon=getResources().getDrawable(R.mipmap.profile_sex_no);
		selectedIcon=getResources().getDrawable(R.mipmap.profile_sex_yes);
		unselectedIcon.setBounds(0, 0, unselectedIcon.getIntrinsicWidth(), unselectedIcon.getIntrinsicHeight());
		selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());
		
		nickNameEdit.addTextChangedListener(new NickNameWatcher(this));
		
	}
	
	private void showUserInfo() {
		// userInfo is replaced by the session copy here, so every later edit and the final save
		// act on this object.
		userInfo=com.zenrodor.formhabit.util.UserSession.getUserInfo(this);		
		// The avatar is requested at a quarter of the screen width on both sides, with the default
		// avatar icon as fallback.
		loadImageUrl(super.screenWidth/4, super.screenWidth/4, avatarView, userInfo.getUserAvatarImageId(), R.mipmap.icon_avatar_default, ScaleType.CENTER_CROP);
		
		String account=com.zenrodor.formhabit.util.UserSession.getUserAccount(this);
		
		// A stored nickname wins. Otherwise the account supplies the default: an account ending in
		// 5678 gives "New5678". In both cases the cursor moves to the end.
		if(!TextUtils.isEmpty(userInfo.getUserNickName())) {			
			nickNameEdit.setText(userInfo.getUserNickName());
			nickNameEdit.setSelection(nickNameEdit.getText().length());
		} else if(!TextUtils.isEmpty(account)) {
			// default nick name from the last four characters of the login account
			nickNameEdit.setText("New" + account.substring(account.length()-4, account.length()));
			nickNameEdit.setSelection(nickNameEdit.getText().length());
		}
		
		if(userInfo!=null && !TextUtils.isEmpty(userInfo.getUserBirthday())) {
			String birthdayString=userInfo.getUserBirthday();			
			// Expects "yyyy-M-d", optionally followed by a space and a time. For example,
			// "1992-10-01 00:00:00" splits into 1992, 10 and 01, which become setBirthday(1992, 9,
			// 1) once the month is made zero-based.
			birthdayString=birthdayString.split(" ")[0];
			String[] birthdays=birthdayString.split("-");
			setBirthday(Integer.parseInt(birthdays[0]), Integer.parseInt(birthdays[1])-1, Integer.parseInt(birthdays[2]));
		} else {
			// With no stored birthday, the default still goes into userInfo through setBirthday,
			// so a later save sends 1992-10-1.
			setBirthday(birthYear, birthMonth, birthDay);
		}
		
		// Any gender other than "1", including empty, shows female as selected, though userInfo
		// keeps its stored value until the user taps a choice.
		if("1".equals(userInfo.getUserGender())) {
			maleView.setCompoundDrawables(selectedIcon, null,maleIcon, null);
			femaleView.setCompoundDrawables(unselectedIcon, null,femaleIcon, null);
		} else {			
			femaleView.setCompoundDrawables(selectedIcon, null,femaleIcon, null);
			maleView.setCompoundDrawables(unselectedIcon, null,maleIcon, null);
		}
		
		// A motto of "-1" is treated like an empty one and replaced by the app default.
		if(TextUtils.isEmpty(userInfo.getUserMotto())||"-1".equals(userInfo.getUserMotto())) {			
			mottoEdit.setText(AppConfig.DEFAULT_MOTTO);
		} else {			
			mottoEdit.setText(userInfo.getUserMotto());
		}
		
	}

	// type "0" uploads the cropped image as avatar, "1" as background
	private void uploadAvatar(String type) {
		// cropImagePath is inherited state filled by the crop step; when it is empty nothing is
		// uploaded.
		if(TextUtils.isEmpty(cropImagePath)) {
			return;
		}		
		userInfo.setImgType(type);
		File uploadFile=new File(cropImagePath);
		if (uploadFile != null && uploadFile.exists()) {
			// Only one of the two image ids carries the local path and the other is cleared, so
			// the upload applies to the kind named by type. Any other type leaves both ids as they
			// were.
			if("0".equals(type)) {				
				userInfo.setUserAvatarImageId(cropImagePath);
				userInfo.setUserBackgroundImageId("");
			} else if("1".equals(type)) {				
				userInfo.setUserAvatarImageId("");
				userInfo.setUserBackgroundImageId(cropImagePath);
			}
			ApiClient.getInstance(this).uploadAvatarInfo(userInfo, new AvatarUploadCallback(this));
		}
	}

	private void submitProfile() {
		// Both image ids are cleared before saving, so the profile save does not carry a local
		// path left behind by uploadAvatar.
		userInfo.setUserBackgroundImageId("");
		userInfo.setUserAvatarImageId("");
		userInfo.setUserNickName(nickNameEdit.getText().toString().trim());
		userInfo.setUserMotto(mottoEdit.getText().toString());

		showProgress("正在加载...");
		ApiClient.getInstance(this).saveProfile(new ProfileSaveCallback(this), userInfo);
	}
	
	public void pickAvatarImage() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 6);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
		// A previous pick is passed back as the default selection, so the selector opens with it
		// marked.
		if (null != selectedImages && selectedImages.size()>0) {
			intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, selectedImages);
		}
		// 20002 is the request code matched in onActivityResult.
		startActivityForResult(intent, 20002);
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == 20002 && resultCode == RESULT_OK) {
			 selectedImages = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			 if (selectedImages != null&&selectedImages.size()>0) {
				 // Only the first selected path is used, and it is cropped to 400 by 400.
				 String imagePath=selectedImages.get(0);				 
				 cropImage(Uri.fromFile(new File(imagePath)), 400, 400);
			 }
		 }
		 if (requestCode == 106 && resultCode == RESULT_OK) {
			 // Request 106 is handled as the finished crop: the cropped file is shown at once in
			 // the avatar view, then uploaded as avatar type "0".
			 loadImageFile(super.screenWidth/4, super.screenWidth/4, avatarView, cropImagePath, R.drawable.feed_loading, ScaleType.CENTER_CROP);
			 uploadAvatar("0");
		 }
	 }
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
