/*
 * Second registration step. It shows the phone the code was sent to, checks the typed code against
 * the expected one passed from the first step, and submits the registration. The countdown task is
 * posted as soon as the screen opens, and setSendButtonEnabled switches the resend view between
 * its counting and clickable states. phone, expectedCode, handler, countdownTask and
 * countdownSeconds are package-private, so the callback and task classes in this package can reach
 * them.
 */
package com.zenrodor.formhabit.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SpanUtils;

public class RegisterSecondActivity extends BaseActivity implements OnClickListener {
	
	private EditText verifyCodeEdit;
	private TextView sendCodeView;
	
	String phone;
	private String password;
	String expectedCode;

	Handler handler;
	Runnable countdownTask;
	int countdownSeconds=60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_register_second);

		Intent intent=getIntent();
		phone=intent.getStringExtra("phone");
		password=intent.getStringExtra("pwd");
		expectedCode=intent.getStringExtra("verify_code");
		setTitleWithBack("注册");

		TextView phoneView = (TextView) findViewById(R.id.register_phone);
		phoneView.setText("我们已发送短信到"+phone);

		sendCodeView=(TextView)findViewById(R.id.tv_send_verify_code);
		verifyCodeEdit=(EditText)findViewById(R.id.edt_verify_code);
		
		((Button)findViewById(R.id.btn_resetpwd)).setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		
		handler = new Handler();
	    countdownTask = new CountdownTask(this);
		handler.post(countdownTask);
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
			// count_down_tips is formatted with countdownSeconds, so the label shows whatever
			// value that field holds at this call.
			sendCodeView.setText(getResources().getString(R.string.count_down_tips, countdownSeconds));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resetpwd:
			String verifyCode=verifyCodeEdit.getText().toString();
			if(TextUtils.isEmpty(verifyCode)) {
				showMessage("请输入验证码");
				return;
			}
			
			// the expected code is held in encoded form
			String encodedCode=SpanUtils.encode(verifyCode);
			// If no verify_code extra was passed, expectedCode is null, equals returns false, and
			// the code is reported wrong.
			if(!encodedCode.equals(expectedCode)) {
				showMessage("验证码错误");
				return;
			}
			
			// The raw typed code and the password are sent, not their encoded forms.
			register(verifyCode, password);
			break;
		case R.id.tv_send_verify_code:
			// While counting down the view is unclickable, so taps that still arrive are ignored
			// here.
			if(sendCodeView.isClickable()) {				
				resendVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	private void resendVerifyCode() {
		showProgress("正在发送验证码…");
		// A resend uses type "0", the same registration code type as the first step.
		ApiClient.getInstance(this).sendVerifyCode(new SendCodeCallback(this), phone, "0");
	}
	
	private void register(String verifyCode, String password) {
		showProgress("正在注册…");
		ApiClient.getInstance(this).register(new RegisterCallback(this), phone, verifyCode, password);
	}

}
