package com.zenrodor.formhabit.main.activity;

import android.view.View;

/**
 * "推荐" in the world page's title pair: shows the world page's tab 0.
 */
class RecommendTabListener implements View.OnClickListener {
    private final MainActivity activity;

    RecommendTabListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The world page (1) at its tab 0; FollowTabListener picks tab 1.
        activity.selectTab(1, 0);
    }
}
