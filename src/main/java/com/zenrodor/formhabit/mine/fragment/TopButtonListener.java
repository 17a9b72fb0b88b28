package com.zenrodor.formhabit.mine.fragment;

import android.view.View;

/**
 * The top button scrolls the feed list back to its header.
 */
class TopButtonListener implements View.OnClickListener {
    private final MineFrag frag;

    TopButtonListener(MineFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Jumps without animation to position 0, the header of the inner list view.
        frag.feedListView.getPullRootView().setSelection(0);
    }
}
