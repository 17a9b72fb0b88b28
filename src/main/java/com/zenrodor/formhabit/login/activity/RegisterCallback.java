package com.zenrodor.formhabit.login.activity;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

/**
 * Answer to a registration: the new user is signed in (account = the phone), the profile screen
 * opens to create the profile, and the code step closes with 1100, which unwinds register, login
 * and the guide.
 */
class RegisterCallback extends ResponseHandler<UserInfo> {
    private final RegisterSecondActivity activity;

    RegisterCallback(RegisterSecondActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo user) {
        activity.dismissAllDialogs();
        UserSession.saveUserInfo(activity, user);
        // The account is the phone this step was opened with, not one taken from the server's
        // answer.
        UserSession.setUserAccount(activity, activity.phone);
        // The profile screen starts before finishing, so it stays open when 1100 unwinds register,
        // login and the guide.
        activity.startPage(ProfileActivity.class);
        activity.setResult(1100);
        activity.finish();
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        super.onFailure(error);
    }
}
