package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** The thumbs-up icon: gives the thumbs-up, or takes it back when already given. */
class ZanIconClickListener implements View.OnClickListener {
    private final FeedDetailActivity activity;

    ZanIconClickListener(FeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The current state decides whether the request gives or takes back the thumbs-up.
        activity.toggleThumbsUp(activity.feedInfo, activity.feedInfo.isThumbsUp());
    }
}
