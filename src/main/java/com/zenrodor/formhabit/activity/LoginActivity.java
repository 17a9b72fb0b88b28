/*
 * Signs a user in by phone number and password. onClick validates the inputs and builds a UserBean
 * whose password goes through CommonUtil.renrenMD5, then userLogin posts it through APIUtils and
 * parses the JSON reply. On success the account is saved in SPUtils and imConnect links to the
 * RongIM server. forwardMain opens MainActivity and closes this screen only after that connection
 * succeeds, or at once if the app is already connected. A progress dialog spans the whole chain
 * and each failure branch closes it. Returning from RegisterActivity with its success code logs
 * the new account in directly.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.bean.UserBean;
import com.zenrodor.formhabit.common.RenrenApplication;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.CommonUtil;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.EditTextWithIcon;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.utils.RongEventListener;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 启动的REQ
     */
    public static final int LOGIN_ACTIVITY_REQ_CODE = 1001;

    /**
     * 启动的RES
     */
    public static final int LOGIN_ACTIVITY_RES_CODE = 2001;

    EditTextWithIcon edtPhoneNum;
    EditTextWithIcon edtPassword;
    Button btnLogin;
    TextView tvRegister;

    /**
     * Read only by imConnect, to check the application's current RongIM connection state before
     * connecting again.
     */
    private RenrenApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be appended before initView runs, because every widget is looked up
        // inside it.
        appendMainBody(R.layout.activity_login);
        initView();

        initTitle(getResources().getString(R.string.app_name), true);

        mApplication = (RenrenApplication) getApplication();
    }

    private void initView() {
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        edtPhoneNum = (EditTextWithIcon) findViewById(R.id.edt_phone_num);
        edtPassword = (EditTextWithIcon) findViewById(R.id.edt_password);
        // activity_login is shared with the main version, whose inputs this version hides.
        findViewById(R.id.ll_old_login_inputs).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View pV) {
        switch (pV.getId()) {
            case R.id.btn_login:
                String _PhoneNum = edtPhoneNum.getEditText().getText().toString().trim();
                // An empty number and one rejected by CommonUtil.checkPhoneNumber show the same
                // message, and nothing is sent.
                if (TextUtils.isEmpty(_PhoneNum)) {
                    showMsg(R.string.register_invalid_phone_number);
                    return;
                } else if (!CommonUtil.checkPhoneNumber(_PhoneNum)) {
                    showMsg(R.string.register_invalid_phone_number);
                    return;
                }
                // Trimmed before the checks, so leading or trailing spaces neither count toward
                // the length nor reach the server.
                String _Password = edtPassword.getEditText().getText().toString().trim();
                // Accepted length is 6 to 20 characters inclusive after trimming: a five-character
                // password is rejected, a twenty-character one passes.
                if (TextUtils.isEmpty(_Password)) {
                    showMsg(R.string.register_empty_password);
                    return;
                } else if (_Password.length() < 6 || _Password.length() > 20) {
                    showMsg(R.string.register_invalid_password);
                    return;
                }
                UserBean _User = new UserBean();
                _User.setPhoneNum(_PhoneNum);
                // The server receives the renrenMD5 result, never the typed text.
                _User.setAccountPassword(CommonUtil.renrenMD5(_Password));

                userLogin(_User);
                break;
            case R.id.tv_register:
                // The request code lets onActivityResult recognise the return from registration.
                openActivity(RegisterActivity.class, LOGIN_ACTIVITY_REQ_CODE);
                break;
        }
    }


    private void ShowShareSdkPage() {
    }

    /**
     * 用户登录
     * @param pUser
     */
    private void userLogin(UserBean pUser) {
        // The dialog stays open through a successful reply and the IM connection; forwardMain or
        // one of the error branches closes it.
        showProgressDialog("登陆中……");
        APIUtils.getAPIUtils(this).userLogin(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
                if (_Result != null) {
                    // Only a resCode of 1000 continues to the user data; any other code shows the
                    // server's resDes text and stops.
                    if (1000 == _Result.getResCode()) {
                        if (!TextUtils.isEmpty(_Result.getResContent())) {
                            User _User = JSON.parseObject(_Result.getResContent(), User.class);
                            if (_User != null) {
                                // The account id is stored as the UID and accountName as the IM
                                // token, and that same accountName is then passed to imConnect as
                                // the token.
                                SPUtils.setUID(LoginActivity.this, _User.getAccountId().toString());
                                SPUtils.setIMToken(LoginActivity.this, _User.getAccountName());
                                SPUtils.setUser(LoginActivity.this, _User);
                                imConnect(_User.getAccountName());
                            } else {
                                showMsg("服务器未知错误！");
                                dismissProgressDialog();
                            }
                        } else {
                            showMsg("服务器未知错误！");
                            dismissProgressDialog();
                        }
                    } else {
                        showMsg(_Result.getResDes());
                        dismissProgressDialog();
                    }
                } else {
                    showMsg("服务器未知错误！");
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showMsg(msg);
                dismissProgressDialog();
            }
        }, pUser);
    }

    /**
     * 连接融云服务器
     *
     * @param pToken
     */
    private void imConnect(String pToken) {
        // When the application already reports CONNECTED, no second connection is attempted and
        // the user goes straight to the main screen.
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED != mApplication.getRongConnectState()) {
            RongIM.connect(pToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // On a rejected token or a connection error the user stays on the login screen
                    // with the dialog closed.
                    showMsg("Token失效，请重新登陆");
                    dismissProgressDialog();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    showMsg("im服务器加载失败，聊天功能将不可使用");
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String pUid) {
                    LogUtils.i("im服务器加载成功Uid>>" + pUid);
                    //设置融云给app的监听种类
                    RongEventListener.getInstance().setOtherListener();
                    forwardMain();
                }
            });
        } else {
            forwardMain();
        }
    }

    /**
     * 登录成功跳入主页
     */
    public void forwardMain() {
        showMsg("登陆成功");
        // Clearing the guide flag means MainActivity's splash will lead into the main view instead
        // of GuideActivity on later launches.
        SPUtils.setIsShowGuidePage(LoginActivity.this, false);
        // The showSplash extra set to false makes MainActivity build its tabs at once without the
        // fade-in.
        openActivity(MainActivity.class, "showSplash", false, -1);
        dismissProgressDialog();
        // Finishing removes the login screen, so Back from the main screen does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from registration with its success code triggers a login, using the
        // UserBean that RegisterActivity stored under "user_bean".
        if (requestCode == LOGIN_ACTIVITY_REQ_CODE && resultCode == RegisterActivity.REGISTER_ACTIVITY_RES_CODE) {

            UserBean _Bean = (UserBean) data.getSerializableExtra("user_bean");
            userLogin(_Bean);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
