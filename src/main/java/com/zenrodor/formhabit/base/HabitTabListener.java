package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * The habit tab (ll_second_tab): highlights it and shows the user's habits.
 */
class HabitTabListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final BottomTabListener tabListener;

    HabitTabListener(BaseActivity activity, BottomTabListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        // Highlights first, then notifies. Index 0 is the habit tab even though its view is
        // ll_second_tab.
        activity.selectBottomTab(0);
        tabListener.onHabitTabSelected();
    }
}
