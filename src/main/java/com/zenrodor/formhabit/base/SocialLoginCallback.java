package com.zenrodor.formhabit.base;

import android.content.Intent;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

/**
 * Answer of ApiClient.socialLogin. The user the server signed in is stored as the session, and
 * the screen closes with the "logged in" result (1200) the login chain passes back. The app is
 * then entered again through its launcher, which sends a signed-in user on to the main screen.
 */
class SocialLoginCallback extends ResponseHandler<UserInfo> {

    private final BaseActivity activity;

    SocialLoginCallback(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        // Dialogs close on both paths, so no spinner outlives the login.
        activity.dismissAllDialogs();
        // The session is written before the broadcast and the launcher start, so both see the
        // signed-in user.
        UserSession.saveUserInfo(activity, userInfo);
        UserSession.setUserAccount(activity, userInfo.getUserId());
        activity.sendLoginBroadcast();
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(launcher);
        // setResult has to come before finish, or the caller never receives 1200.
        activity.setResult(1200);
        activity.finish();
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        activity.showErrorMessage(error, "登录失败");
    }
}
