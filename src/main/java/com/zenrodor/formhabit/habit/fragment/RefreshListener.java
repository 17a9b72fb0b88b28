package com.zenrodor.formhabit.habit.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the joined habit's feeds down asks the server for them again.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final JoinedHabitDetailFrag frag;

    RefreshListener(JoinedHabitDetailFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull sends a new request; nothing here holds back a second pull while one runs.
        frag.requestFeed();
    }
}
