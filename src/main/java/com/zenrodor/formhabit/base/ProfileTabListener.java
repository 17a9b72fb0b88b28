package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * The "my" tab (ll_third_tab): highlights it and shows the user's own page.
 */
class ProfileTabListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final BottomTabListener tabListener;

    ProfileTabListener(BaseActivity activity, BottomTabListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        // Highlights first, then notifies. Index 2 is the "my" tab, whose view is ll_third_tab.
        activity.selectBottomTab(2);
        tabListener.onProfileTabSelected();
    }
}
