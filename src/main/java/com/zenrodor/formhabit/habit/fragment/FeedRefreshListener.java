package com.zenrodor.formhabit.habit.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the hot feeds down asks the server for them again.
 */
class FeedRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final HotFeedsFrag frag;

    FeedRefreshListener(HotFeedsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every pull sends a new request for the hot feeds.
        frag.fetchFeeds();
    }
}
