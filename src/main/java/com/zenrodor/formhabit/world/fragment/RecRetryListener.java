package com.zenrodor.formhabit.world.fragment;

import android.view.View;

/**
 * After a failed or empty load: rebuilds the list with its header (dropping the retry view) and
 * asks the server again.
 */
class RecRetryListener implements View.OnClickListener {
    private final RecFeedsFrag fragment;

    RecRetryListener(RecFeedsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The list is rebuilt first, so both answers land in it and not behind the retry view.
        fragment.initListView();
        fragment.requestRecFeeds();
        fragment.loadHotHabits();
    }
}
