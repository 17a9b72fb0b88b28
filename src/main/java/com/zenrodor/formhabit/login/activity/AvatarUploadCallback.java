package com.zenrodor.formhabit.login.activity;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

/**
 * Answer to the avatar upload: the new picture becomes the avatar of the form and of the stored
 * user.
 */
class AvatarUploadCallback extends ResponseHandler<UserInfo> {
    private final ProfileActivity activity;

    AvatarUploadCallback(ProfileActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo user) {
        // A null answer sets the avatar to null in both places.
        String avatar = user == null ? null : user.getUserAvatarImageId();
        activity.userInfo.setUserAvatarImageId(avatar);
        // The stored user is read, changed and saved back so the new avatar outlives this screen.
        UserInfo stored = UserSession.getUserInfo(activity);
        stored.setUserAvatarImageId(avatar);
        UserSession.saveUserInfo(activity, stored);
        activity.showMessage("头像上传成功");
    }
}
