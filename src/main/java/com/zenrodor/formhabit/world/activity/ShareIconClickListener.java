package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** The share icon: opens the share screen for the feed. */
class ShareIconClickListener implements View.OnClickListener {
    private final FeedDetailActivity activity;

    ShareIconClickListener(FeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same share path as the share area, so the text and picture fallbacks match.
        ShareClickListener.share(activity, activity.feedInfo);
    }
}
