/*
 * Checks the phone number, then checks that the password is 6 to 20 characters. Each check stops
 * at its own message when it fails. The app then sends a UserBean with the phone number and the
 * CommonUtil.renrenMD5 value of the password to the register API. If the request succeeds, the
 * same bean is returned to the caller under "user_bean" as REGISTER_ACTIVITY_RES_CODE. The
 * progress dialog stays up from the request until one of the callbacks runs.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.bean.UserBean;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.CommonUtil;
import com.zenrodor.formhabit.view.EditTextWithIcon;

/**
 * 注册: registers phone and password on the server, then hands them back to LoginActivity
 * (result 2002, "user_bean"), which logs in with them.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /** The result LoginActivity waits for. */
    public static final int REGISTER_ACTIVITY_RES_CODE = 2002;

    EditTextWithIcon edtPhoneNum;
    EditTextWithIcon edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_old_register);
        initTitle("注册", true);
        edtPhoneNum = (EditTextWithIcon) findViewById(R.id.edt_register_phone);
        edtPassword = (EditTextWithIcon) findViewById(R.id.edt_register_password);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View pV) {
        String _PhoneNum = edtPhoneNum.getEditText().getText().toString().trim();
        if (!CommonUtil.checkPhoneNumber(_PhoneNum)) {
            showMsg(R.string.register_invalid_phone_number);
            return;
        }
        String _Password = edtPassword.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(_Password)) {
            showMsg(R.string.register_empty_password);
            return;
        } else if (_Password.length() < 6 || _Password.length() > 20) {
            showMsg(R.string.register_invalid_password);
            return;
        }
        // Declared final so the anonymous callback can return this same bean; its password field
        // holds the renrenMD5 value, not the text the user typed.
        final UserBean _User = new UserBean();
        _User.setPhoneNum(_PhoneNum);
        _User.setAccountPassword(CommonUtil.renrenMD5(_Password));

        showProgressDialog("注册中……");
        APIUtils.getAPIUtils(this).userRegister(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed first on both callback paths, so no branch leaves it on
                // screen.
                dismissProgressDialog();
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                // A null result is shown as an unknown server error. Any code other than 1000
                // shows the server's own description and keeps the screen open for another try.
                if (_Result == null) {
                    showMsg("服务器未知错误！");
                } else if (1000 == _Result.getResCode()) {
                    Intent _Data = new Intent();
                    _Data.putExtra("user_bean", _User);
                    setResult(REGISTER_ACTIVITY_RES_CODE, _Data);
                    finish();
                } else {
                    showMsg(_Result.getResDes());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgressDialog();
                showMsg(msg);
            }
        }, _User);
    }
}
