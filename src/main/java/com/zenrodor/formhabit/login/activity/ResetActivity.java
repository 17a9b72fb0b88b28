/*
 * Resets a forgotten password on one screen. The user enters a phone number and requests a code
 * with type "1", then types the code and a new password. The typed code is checked locally against
 * expectedCode before any request. The new password goes to the server encoded, while its raw form
 * is handed to ResetPasswordCallback. Unlike the registration step, onCreate only builds the
 * countdown task and does not post it; setSendButtonEnabled toggles the send view between its
 * counting and clickable states.
 */
package com.zenrodor.formhabit.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SpanUtils;
import com.umeng.analytics.MobclickAgent;

public class ResetActivity extends BaseActivity implements OnClickListener {

	private EditText phoneEdit, verifyCodeEdit, passwordEdit;
	private TextView sendCodeView;
	private ImageView passwordToggle;
	private Button resetButton;

	private boolean passwordVisible=false;
	
	/**
	 * Encoded form of the expected code, set outside this class. Until it is set it stays null,
	 * and a null value makes every typed code fail the check.
	 */
	String expectedCode;
	String phone;

	Handler handler;
	Runnable countdownTask;
	int countdownSeconds=60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_reset);
		setTitleWithBack("重置密码");

		phoneEdit = (EditText) findViewById(R.id.edt_user_phone);
		sendCodeView = (TextView) findViewById(R.id.tv_send_verify_code);
		verifyCodeEdit = (EditText) findViewById(R.id.edt_verify_code);
		passwordEdit = (EditText) findViewById(R.id.edt_user_password);
		resetButton = (Button) findViewById(R.id.btn_resetpwd);
		passwordToggle=(ImageView)findViewById(R.id.iv_show_password);

		watchPhoneInput();
		passwordToggle.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		handler = new Handler();
	    countdownTask = new ResetCountdownTask(this);
	}

	// true: the send button is clickable again; false: shows the remaining countdown
	void setSendButtonEnabled(boolean on) {
		if(on) {
			sendCodeView.setClickable(true);
			sendCodeView.setTextColor(getResources().getColor(R.color.common_color_white));
			sendCodeView.setBackgroundResource(R.drawable.new_big_btn_round_orange_selector);
			sendCodeView.setText("发送验证码");
		} else {
			sendCodeView.setClickable(false);
			sendCodeView.setTextColor(getResources().getColor(R.color.common_color_white));
			sendCodeView.setBackgroundResource(R.drawable.new_btn_big_round_gray);
			sendCodeView.setText(getResources().getString(R.string.count_down_tips, countdownSeconds));
		}
	}

	public void onClick(View v) {
		
		// The phone is read before the switch, so both the reset and send-code branches see the
		// current text.
		phone = phoneEdit.getText().toString();
		
		switch (v.getId()) {
		case R.id.btn_resetpwd:
			if(TextUtils.isEmpty(phone)) {				
				showMessage("请输入手机号码");
				return;
			} else if(phone.length()!=11) {
				showMessage("请输入11位手机号码");
			} else {
				String verifyCode=verifyCodeEdit.getText().toString();
				if(TextUtils.isEmpty(verifyCode)) {					
					showMessage("请输入验证码");
					return;
				} else {
					
					// the expected code is held in encoded form
					String encodedCode=SpanUtils.encode(verifyCode);
					// The code is checked before the password is read, so a wrong code is reported
					// even when the password is also missing.
					if(!encodedCode.equals(expectedCode)) {
						showMessage("验证码错误");
						return;
					}

					String password=passwordEdit.getText().toString();
					if(TextUtils.isEmpty(password)) {						
						showMessage("请输入密码");
						return;
					} else if(password.length()<6) {
						// A password under 6 characters stops here with a message and no request.
						showMessage("密码长度为6-20位");
					} else {
						// The server gets the encoded password, while the callback receives the
						// raw one along with this activity.
						ApiClient.getInstance(this).resetPassword(new ResetPasswordCallback(this, password), phone, verifyCode, SpanUtils.encode(password));
					}
				}
			}
			break;
		case R.id.iv_show_password:
			if(passwordVisible==true) {
				passwordToggle.setImageResource(R.mipmap.btn_login_passwordclosed);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordVisible=false;
			} else {				
				passwordToggle.setImageResource(R.mipmap.btn_login_passwordopen);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordVisible=true;
			}
			break;
		case R.id.tv_send_verify_code:
			// A phone rejected by SpanUtils.isValidPhone, or empty, shows the invalid-number
			// message and requests nothing.
			if (!SpanUtils.isValidPhone(phone)) {
				showToastRes(R.string.register_invalid_phone_number);
				return;
			}
			if (TextUtils.isEmpty(phone)) {
				showToastRes(R.string.register_invalid_phone_number);
				return;
			}
			// Type "1" requests a reset code, where registration uses "0".
			ApiClient.getInstance(this).sendVerifyCode(new ResetSendCodeCallback(this), phone, "1");
			break;
		default:
			break;
		}
	}

	private void watchPhoneInput() {
		phoneEdit.addTextChangedListener(new ResetPhoneWatcher(this));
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
