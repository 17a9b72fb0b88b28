/*
 * Opens a user's page from a click on the avatar in a feed's detail screen; the static openUser
 * holds the work, so any Activity can open a user's page the same way.
 */
package com.zenrodor.formhabit.world.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.mine.activity.UserInfoActivity;

/** The publisher's avatar opens the publisher's page. */
class AvatarClickListener implements View.OnClickListener {
    private final FeedDetailActivity activity;
    private final UserInfo user;

    AvatarClickListener(FeedDetailActivity activity, UserInfo user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        openUser(activity, user);
    }

    /** Opens the page of a user (its feeds and follow state). */
    static void openUser(Activity activity, UserInfo user) {
        // Without a user there is no page to open, and the click does nothing.
        if (user == null) {
            return;
        }
        Intent intent = new Intent(activity, UserInfoActivity.class);
        // The user goes to UserInfoActivity under the "user_info" key.
        intent.putExtra("user_info", user);
        activity.startActivity(intent);
    }
}
