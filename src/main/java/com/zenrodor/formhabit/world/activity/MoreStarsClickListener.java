package com.zenrodor.formhabit.world.activity;

import android.content.Intent;
import android.view.View;

/** The thumbs-up count opens the whole list of users who gave one. */
class MoreStarsClickListener implements View.OnClickListener {
    private final FeedDetailActivity activity;

    MoreStarsClickListener(FeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ThumbsUpActivity.class);
        // The whole current feed is passed to the list under "feed_info".
        intent.putExtra("feed_info", activity.feedInfo);
        activity.startActivity(intent);
    }
}
