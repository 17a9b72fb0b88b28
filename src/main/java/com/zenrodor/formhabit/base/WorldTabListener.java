package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * The world tab (ll_first_tab, the leftmost): highlights it and shows the world page.
 */
class WorldTabListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final BottomTabListener tabListener;

    WorldTabListener(BaseActivity activity, BottomTabListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        // Index 1 is the world tab even though its view, ll_first_tab, is leftmost.
        activity.selectBottomTab(1);
        tabListener.onWorldTabSelected();
    }
}
