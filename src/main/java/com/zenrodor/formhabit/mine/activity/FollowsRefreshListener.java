/*
 * Ties the pull-down gesture on the follows list to AttentionActivity's fetch; the spinning header
 * is closed later by FollowsCallback, on success or failure.
 */
package com.zenrodor.formhabit.mine.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the follows list down fetches it again.
 */
final class FollowsRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final AttentionActivity activity;

    FollowsRefreshListener(AttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.fetchFollows();
    }
}
