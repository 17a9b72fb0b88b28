package com.zenrodor.formhabit.mine.activity;

import android.content.Context;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

/**
 * Answer of saving the profile screen's edits (it arrives after the screen closed): the stored
 * user takes what the request changed, the new avatar for the upload, else gender and birthday.
 */
class ProfileSaveCallback extends ResponseHandler<UserInfo> {
    private final boolean avatarUpload;

    ProfileSaveCallback(Context context, boolean avatarUpload) {
        // The application context, since the answer arrives after the profile screen is gone and
        // must not hold on to it.
        super(context.getApplicationContext());
        this.avatarUpload = avatarUpload;
    }

    @Override
    public void onSuccess(UserInfo user) {
        // A null answer leaves the stored user untouched.
        if (user == null) {
            return;
        }
        // Starts from the stored user, so every field this request did not change is kept as
        // stored.
        UserInfo stored = UserSession.getUserInfo(context);
        if (avatarUpload) {
            stored.setUserAvatarImageId(user.getUserAvatarImageId());
        } else {
            stored.setUserGender(user.getUserGender());
            stored.setUserBirthday(user.getUserBirthday());
        }
        UserSession.saveUserInfo(context, stored);
    }
}
