package com.zenrodor.formhabit.world.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Shows the top button once the first rows have scrolled away; a scroll that stops at the last
 * row loads the feeds again (one request at a time). The events are handed on to the
 * pull-to-refresh list, whose own listener this one replaces.
 */
class FollowedScrollListener implements AbsListView.OnScrollListener {
    private final FollowedFeedsFrag fragment;

    FollowedScrollListener(FollowedFeedsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Handed on first, so the pull-to-refresh keeps working.
        fragment.refreshListView.onScrollStateChanged(view, scrollState);
        // The pull-to-refresh list ends with its own (empty) footer, which is not a feed row.
        int footers = view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0;
        // Example: 20 rows and one footer give a count of 21, so the load starts once position 19
        // is visible.
        if (scrollState == SCROLL_STATE_IDLE && !fragment.loading && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1 - footers) {
            // Set before the request so further idle events cannot start a second one; the answer
            // clears it.
            fragment.loading = true;
            fragment.pageIndex++;
            fragment.loadRemoteFeeds();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        fragment.refreshListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Positions are counted from the top of the list.
        fragment.topBtnOne.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
    }
}
