package com.zenrodor.formhabit.mine.fragment;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the top button once the header has scrolled away and hides it again at the top. The list
 * view's own zoom header listens to the same events, so they are handed on to it.
 */
class ScrollListener implements AbsListView.OnScrollListener {
    private final MineFrag frag;

    ScrollListener(MineFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Handed on first, so the zoom header sees every scroll state.
        frag.feedListView.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        frag.feedListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Shown only when an item past index 1 is at the top, e.g. firstVisibleItem 2 shows it and
        // 1 hides it.
        frag.topButton.setVisibility(firstVisibleItem > 1 ? View.VISIBLE : View.GONE);
    }
}
