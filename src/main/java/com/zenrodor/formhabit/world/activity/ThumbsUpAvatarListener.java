/*
 * Click handler for one avatar in the thumbs-up row of the picture detail screen. Each instance
 * holds its user and passes it to AvatarClickListener.openUser.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.zenrodor.formhabit.bean.UserInfo;

/** An avatar in the thumbs-up row opens that user's page. */
class ThumbsUpAvatarListener implements View.OnClickListener {
    private final FeedDetailImageActivity activity;
    private final UserInfo user;

    ThumbsUpAvatarListener(FeedDetailImageActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        AvatarClickListener.openUser(activity, user);
    }
}
