/*
 * Closes the feed detail screen when its bound view is tapped, by finishing the activity it was
 * built with.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** Title back button of the feed details. */
class BackNavigationListener implements View.OnClickListener {
    private final FeedDetailActivity activity;

    BackNavigationListener(FeedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
