package com.zenrodor.formhabit.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.UserSession;

/**
 * 账号绑定: which accounts the signed-in user is tied to, the phone number and the WeChat, Weibo
 * and QQ ids the server keeps on the user.
 */
public class AccountbindingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_accountbinding);
        setTitleWithBack("账号绑定");
        UserInfo user = UserSession.getUserInfo(this);
        // When bound, the phone row shows the number itself; the WeChat, Weibo and QQ rows show
        // only 已绑定 and never the id.
        showBinding(R.id.tv_binding_phone, user.getUserPhoneNum(), user.getUserPhoneNum());
        showBinding(R.id.tv_binding_wechat, user.getUserOpenidWx(), "已绑定");
        showBinding(R.id.tv_binding_weibo, user.getUserOpenidWb(), "已绑定");
        showBinding(R.id.tv_binding_qq, user.getUserOpenidQq(), "已绑定");
    }

    private void showBinding(int viewId, String accountId, String boundText) {
        // Both an empty id and "-1" count as not bound.
        boolean bound = !TextUtils.isEmpty(accountId) && !"-1".equals(accountId);
        ((TextView) findViewById(viewId)).setText(bound ? boundText : "未绑定");
    }
}
