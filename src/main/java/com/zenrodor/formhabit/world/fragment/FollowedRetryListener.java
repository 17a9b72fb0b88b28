package com.zenrodor.formhabit.world.fragment;

import android.view.View;

/** After a failed load: rebuilds the list (dropping the retry view) and asks the server again. */
class FollowedRetryListener implements View.OnClickListener {
    private final FollowedFeedsFrag fragment;

    FollowedRetryListener(FollowedFeedsFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The list is rebuilt first, so the answer lands in it and not behind the retry view.
        fragment.initView();
        fragment.loadRemoteFeeds();
    }
}
