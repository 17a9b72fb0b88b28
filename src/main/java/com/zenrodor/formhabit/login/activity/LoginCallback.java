package com.zenrodor.formhabit.login.activity;

import android.text.TextUtils;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

/**
 * Answer to a phone login: the user is stored as the session (the account is the phone the server
 * knows, else the one typed), MainActivity opens, and login closes with 1200 so the guide closes
 * too. A refusal (e.g. a wrong password) shows the server's message.
 */
class LoginCallback extends ResponseHandler<UserInfo> {
    private final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo user) {
        // Dialogs go before anything else, so none stays open over MainActivity or outlives this
        // screen.
        activity.dismissAllDialogs();
        UserSession.saveUserInfo(activity, user);
        // A null or empty phone from the server falls back to whatever the phone field holds at
        // this moment.
        String account = user.getUserPhoneNum();
        UserSession.setUserAccount(activity,
                TextUtils.isEmpty(account) ? activity.phoneEdit.getText().toString() : account);
        // MainActivity starts before this screen finishes, and 1200 is the result the guide closes
        // on.
        activity.startPage(MainActivity.class);
        activity.setResult(1200);
        activity.finish();
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        // The base handler shows the server's message only after the dialogs are gone.
        super.onFailure(error);
    }
}
