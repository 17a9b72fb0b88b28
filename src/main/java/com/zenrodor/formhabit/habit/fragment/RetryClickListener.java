package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * The retry view of the hot feeds: takes it away and asks for the feeds again.
 */
class RetryClickListener implements View.OnClickListener {
    private final HotFeedsFrag frag;

    RetryClickListener(HotFeedsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // v is the retry view itself, so it takes itself away before the feeds are asked for
        // again.
        EmptyRefreshListener.removeEmptyView(v);
        frag.fetchFeeds();
    }
}
