package com.zenrodor.formhabit.login.activity;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

/**
 * Answer to saving the profile: the saved user is stored. Editing ("type" "1") closes the screen
 * and tells the open screens the user changed; creating (after registration) goes on to
 * MainActivity.
 */
class ProfileSaveCallback extends ResponseHandler<UserInfo> {
    private final ProfileActivity activity;

    ProfileSaveCallback(ProfileActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo user) {
        activity.dismissAllDialogs();
        // The saved user is stored before either branch, so whatever opens or refreshes next finds
        // it.
        UserSession.saveUserInfo(activity, user);
        // "1" means editing; any other value, null included, takes the create path.
        if ("1".equals(activity.type)) {
            activity.sendLoginBroadcast();
        } else {
            activity.startPage(MainActivity.class);
        }
        // Both paths close this screen, the create path after MainActivity has started.
        activity.finish();
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        super.onFailure(error);
    }
}
