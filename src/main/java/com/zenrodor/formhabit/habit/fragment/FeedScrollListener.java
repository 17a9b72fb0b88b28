package com.zenrodor.formhabit.habit.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling the joined habit's feeds: the top button shows once the header is out of sight, and
 * coming to rest at the end of the list loads the feeds again (loading marks a request on its way).
 */
class FeedScrollListener implements AbsListView.OnScrollListener {
    private final JoinedHabitDetailFrag frag;

    FeedScrollListener(JoinedHabitDetailFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle, nothing on its way, a non-empty list and its last row in view: e.g. 20 rows with
        // position 19 visible.
        if (scrollState == SCROLL_STATE_IDLE && !frag.loading && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            // Set before requesting, so another idle at the end sends nothing until a callback
            // clears it.
            frag.loading = true;
            frag.requestFeed();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (frag.topButton != null) {
            // Shown only once firstVisibleItem reaches 2.
            frag.topButton.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
        }
    }
}
