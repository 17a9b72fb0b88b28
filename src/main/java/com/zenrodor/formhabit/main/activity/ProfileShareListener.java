package com.zenrodor.formhabit.main.activity;

import android.content.Intent;
import android.view.View;

import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.socialaccount.ShareActivity;

/**
 * The share icon of the user's own page: opens the share screen (Weibo) with the app's share text
 * signed with the user's nickname and the user's avatar.
 */
class ProfileShareListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * Fixed at construction, so a later change to nickname or avatar shows only in a newly made
     * listener.
     */
    private final UserInfo user;

    ProfileShareListener(MainActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShareActivity.class);
        // The share text is the app's text, then " —— ", then the nickname.
        intent.putExtra("share_content", AppConfig.SHARE_CONTENT + " —— " + user.getUserNickName());
        intent.putExtra("share_pic_url", user.getUserAvatarImageId());
        intent.putExtra("share_target_url", "");
        intent.putExtra("share_platform", 1);
        activity.startActivity(intent);
    }
}
