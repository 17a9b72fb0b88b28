package com.zenrodor.formhabit.world.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull down on the recommended feeds asks the server again. */
class RecRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final RecFeedsFrag fragment;

    RecRefreshListener(RecFeedsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The same request as the retry and end-of-list paths; its answer ends the refresh.
        fragment.requestRecFeeds();
    }
}
