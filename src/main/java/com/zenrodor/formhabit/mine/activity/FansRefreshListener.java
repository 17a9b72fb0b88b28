/*
 * Ties the pull-down gesture on the fans list to the fans activity's fetch; the header keeps
 * spinning until FansCallback calls onRefreshComplete.
 */
package com.zenrodor.formhabit.mine.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the fans list down fetches it again.
 */
final class FansRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final FansActivity activity;

    FansRefreshListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.fetchFans();
    }
}
