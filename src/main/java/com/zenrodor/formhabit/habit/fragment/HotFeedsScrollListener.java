package com.zenrodor.formhabit.habit.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the hot feeds: the top button shows once the first rows are out of sight, and
 * coming to rest at the end of the list loads the feeds again.
 */
class HotFeedsScrollListener implements AbsListView.OnScrollListener {
    private final HotFeedsFrag frag;

    HotFeedsScrollListener(HotFeedsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The loading flag blocks a second request until the first is answered; an empty list
        // never triggers one.
        if (scrollState == SCROLL_STATE_IDLE && !frag.loading && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            frag.loading = true;
            frag.fetchFeeds();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        frag.scrollPosition = firstVisibleItem;
        if (frag.topButton != null) {
            // Shown once the first visible index passes 2, i.e. from the fourth row on.
            frag.topButton.setVisibility(firstVisibleItem > 2 ? View.VISIBLE : View.GONE);
        }
    }
}
