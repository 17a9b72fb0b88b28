/*
 * Connects pull-to-refresh on the followed-feeds list to the fragment's loadRemoteFeeds. Unlike
 * the scroll listener, it neither advances pageIndex nor sets the loading flag.
 */
package com.zenrodor.formhabit.world.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pull down on the followed feeds asks the server again. */
class FollowedRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final FollowedFeedsFrag fragment;

    FollowedRefreshListener(FollowedFeedsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadRemoteFeeds();
    }
}
