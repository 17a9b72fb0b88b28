/*
 * Signs a user in with phone and password, or through QQ, WeChat or Weibo via SocialAccountHelper.
 * On start it prefills the stored phone and avatar and shows the clear icon when the phone field
 * has text. Password login shows progress and sends the phone with the encrypted password to
 * ApiClient. Reset and register screens open with request 1001: their results 1200 and 1100 are
 * passed up and end this screen, and 2000 logs in again with the returned phone and password. A
 * stored WeChat code found on resume is exchanged for a token.
 */
package com.zenrodor.formhabit.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.socialaccount.SocialAccountHelper;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit;

    private SimpleDraweeView avatarView;

    private EditText passwordEdit;

    private Button loginButton;

    private TextView forgetPwdView;

    private TextView registerView;

    private ImageView qqIcon;

    private ImageView wechatIcon;

    private ImageView weiboIcon;

    private ImageView showPasswordIcon;

    ImageView clearIcon;

    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private boolean passwordVisible = false;

    private SocialAccountHelper socialLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login);
        setTitleWithBack("登录");
        // Built here so onActivityResult can forward social login results to it.
        socialLoginHelper = new SocialAccountHelper(this, new SocialLoginListener(this));
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);

        phoneEdit = (EditText) findViewById(R.id.edt_user_phone);
        passwordEdit = (EditText) findViewById(R.id.edt_user_password);

        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        registerView = (TextView) findViewById(R.id.tv_register);
        qqIcon = (ImageView) findViewById(R.id.iv_login_QQ);
        wechatIcon = (ImageView) findViewById(R.id.iv_login_wechat);
        weiboIcon = (ImageView) findViewById(R.id.iv_login_weibo);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_password);
        clearIcon = (ImageView) findViewById(R.id.iv_all_delete);

        clearIcon.setOnClickListener(new ClearPhoneClickListener(this));
        forgetPwdView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);

        // This runs before showStoredAccount fills in the stored phone, so it only reflects the
        // field's initial text.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
        showStoredAccount();
    }

    private void showStoredAccount() {
        // 显示手机号码
        if (!TextUtils.isEmpty(UserSession.getPhone(this)) && !"-1".equals(UserSession.getPhone(this))) {
            phoneEdit.setText(UserSession.getPhone(this));
            clearIcon.setVisibility(View.VISIBLE);
        }

        // 头像
        if (!TextUtils.isEmpty(UserSession.getAvatarUrl(this))) {
            // The avatar is requested at a third of the screen width in both dimensions, for
            // example 360 by 360 on a 1080 px wide screen, cropped to center.
            loadImageUrl(screenWidth / 3, screenWidth / 3, avatarView, UserSession.getAvatarUrl(this), R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
        }

        // The watcher is added only after the stored phone was set, so that prefill does not fire
        // it.
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String phone = phoneEdit.getText().toString();
                String pwd = passwordEdit.getText().toString();
                // The phone is checked first, so with both fields empty only the phone prompt
                // shows. Input is not trimmed, so a field of spaces passes.
                if (TextUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                } else if (TextUtils.isEmpty(pwd)) {
                    showMessage("请输入密码");
                } else {
                    login(phone, pwd);
                }


                break;
            case R.id.iv_show_password:
                if (passwordVisible) {
                    showPasswordIcon.setImageResource(R.mipmap.btn_login_passwordclosed);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    showPasswordIcon.setImageResource(R.mipmap.btn_login_passwordopen);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                break;
            case R.id.tv_forget_pwd:
                // Reset and register share request 1001, so onActivityResult handles their results
                // alike.
                startPageForResult(ResetActivity.class, 1001);
                break;
            case R.id.tv_register:
                startPageForResult(RegisterActivity.class, 1001);
                break;
            case R.id.iv_login_wechat:
                // Each social login first shows the same waiting message, then hands off to the
                // helper.
                showMessage("正在拼命登录…");
                socialLoginHelper.loginWechat();
                break;
            case R.id.iv_login_weibo:
                showMessage("正在拼命登录…");
                socialLoginHelper.loginWeibo();
                break;
            case R.id.iv_login_QQ:
                showMessage("正在拼命登录…");
                socialLoginHelper.loginQq();
                break;
            default:
                break;
        }
    }

    private void login(final String phone, String pwd) {
        showProgress("正在登录...");
        // Only the password goes through SpanUtils.encrypt. The phone is sent as typed, and
        // LoginCallback receives the response.
        ApiClient.getInstance(this).login(new LoginCallback(this), phone, SpanUtils.encrypt(pwd));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Social login results are forwarded first, for every request code, before this screen's
        // own 1001 codes are checked.
        if (socialLoginHelper != null) {
            socialLoginHelper.handleActivityResult(requestCode, resultCode, data);
        }

        if (1001 == requestCode) {
            // 1200 and 1100 are passed on unchanged to whoever started this screen, then it
            // closes.
            if (1200 == resultCode) {
                setResult(1200);
                finish();
            } else if (1100 == resultCode) {
                setResult(1100);
                finish();
            } else if (2000 == resultCode) {
                // 重置密码后自动登录
                Bundle bundle = data.getExtras();
                // For result 2000 the child returns phone and pwd extras. The pwd goes through
                // login, so it is encrypted there like a typed password.
                login(bundle.getString("phone"), bundle.getString("pwd"));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code is read and cleared before use, so a later onResume does not request a token
        // for the same code again.
        String code = UserSession.getWechatCode(this);
        UserSession.setWechatCode(this, "");
        if (!TextUtils.isEmpty(code)) {
            requestWechatToken(code);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
