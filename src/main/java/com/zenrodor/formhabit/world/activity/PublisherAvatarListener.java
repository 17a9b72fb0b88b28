/*
 * Opens the given user's page from the image feed detail screen through
 * AvatarClickListener.openUser, using the UserInfo passed in at construction rather than
 * re-reading the feed.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.zenrodor.formhabit.bean.UserInfo;

/** The publisher's avatar opens the publisher's page. */
class PublisherAvatarListener implements View.OnClickListener {
    private final FeedDetailImageActivity activity;
    private final UserInfo user;

    PublisherAvatarListener(FeedDetailImageActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        AvatarClickListener.openUser(activity, user);
    }
}
