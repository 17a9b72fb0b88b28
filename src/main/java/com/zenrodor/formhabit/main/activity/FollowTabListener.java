package com.zenrodor.formhabit.main.activity;

import android.view.View;

/**
 * "关注" in the world page's title pair: shows the world page's tab 1.
 */
class FollowTabListener implements View.OnClickListener {
    private final MainActivity activity;

    FollowTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The first argument is the page (1, the world); the second is the world page's tab.
        activity.selectTab(1, 1);
    }
}
