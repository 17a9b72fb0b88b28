/*
 * First registration screen. It collects a phone number and password, checks them locally and asks
 * the server to send a registration code. It can instead hand off to QQ, Weibo or WeChat login
 * through SocialAccountHelper. The phone and password fields keep the values read at click time
 * and are package-private, so other classes in this package can reach them. onActivityResult
 * passes every result to the social login helper; it also closes this screen when the code-entry
 * step returns 1100 or 1200, passing that code on to its own caller.
 */
package com.zenrodor.formhabit.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.socialaccount.SocialAccountHelper;
import com.zenrodor.formhabit.util.ApiClient;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements OnClickListener {

	private EditText phoneEdit, passwordEdit;
	private ImageView qqView, weiboView, wechatView, passwordToggle;
	private Button nextButton;
	
	/**
	 * Whether the password is currently shown as plain text; the eye toggle flips it.
	 */
	private boolean passwordVisible=false;

	private SocialAccountHelper thirdPartyLogin;
	
	String phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register);
		setTitleWithBack("注册");

		// The helper is built in onCreate, before any click, so social logins and their activity
		// results can be routed to it.
		thirdPartyLogin = new SocialAccountHelper(this, new ThirdPartyLoginCallback(this));

		phoneEdit = (EditText) findViewById(R.id.edt_user_phone);
		passwordEdit = (EditText) findViewById(R.id.edt_user_password);
		qqView = (ImageView) findViewById(R.id.tv_register_QQ);
		wechatView = (ImageView) findViewById(R.id.tv_register_wechat);
		weiboView = (ImageView) findViewById(R.id.tv_register_weibo);
		nextButton = (Button) findViewById(R.id.btn_resetpwd);
		passwordToggle=(ImageView)findViewById(R.id.iv_show_password);

		qqView.setOnClickListener(this);
		wechatView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		watchPhoneInput();
	}

	@Override
	public void onClick(View v) {
		
		// The phone is read on every click, before the switch, so it is current whichever view was
		// tapped.
		phone=phoneEdit.getText().toString();
		
		switch (v.getId()) {
		case R.id.btn_resetpwd:
			password=passwordEdit.getText().toString();
			// The checks run in order and stop at the first failure: empty phone, length other
			// than 11, empty password, then a password under 6 characters. Only input that passes
			// all of them requests a code.
			if(TextUtils.isEmpty(phone)) {
				showMessage("请输入手机号码");
				return;
			}
			if(phone.length()!=11) {
				showMessage("请输入11位手机号码");
				return;
			}
			if(TextUtils.isEmpty(password)) {
				showMessage("请输入密码");
				return;
			}
			if(password.length()<6) {
				showMessage("密码长度为6-20位");
				return;
			}
			sendVerifyCode();
			break;
		case R.id.iv_show_password:
			if(passwordVisible==true) {
				passwordToggle.setImageResource(R.mipmap.btn_login_passwordclosed);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordVisible=false;
			} else {				
				passwordToggle.setImageResource(R.mipmap.btn_login_passwordopen);
				// HideReturnsTransformationMethod shows the password as plain text;
				// PasswordTransformationMethod masks it again.
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordVisible=true;
			}
			break;
		case R.id.tv_register_QQ:
			showMessage("正在拼命跳转…");
			thirdPartyLogin.loginQq();
			break;
		case R.id.tv_register_weibo:
			showMessage("正在拼命跳转…");
			thirdPartyLogin.loginWeibo();
			break;
		case R.id.tv_register_wechat:
			showMessage("正在拼命跳转…");
			thirdPartyLogin.loginWechat();
			break;
		default:
			break;
		}
	}

	private void watchPhoneInput() {
		phoneEdit.addTextChangedListener(new RegisterPhoneWatcher(this));
	}

	private void sendVerifyCode() {
		showProgress("正在发送验证码…");
		// Type "0" asks for a registration code; the reset screen sends "1" to the same call.
		ApiClient.getInstance(this).sendVerifyCode(new RegisterSendCodeCallback(this), phone, "0");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(thirdPartyLogin!=null) {			
			// The helper sees every result first, whatever the request code, so social login
			// results are never missed by the check below.
			thirdPartyLogin.handleActivityResult(requestCode, resultCode, data);
		}
		// The code step's 1100 (registered) goes on to login, which closes the chain.
		if (requestCode == 1001 && (resultCode == 1200 || resultCode == 1100)) {
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
