package com.zenrodor.formhabit.habit.activity;

import android.view.View;

/**
 * A category tab in the all-habits header: shows that category's page.
 */
class CategoryClickListener implements View.OnClickListener {
    private final AllHabitActivity activity;
    private final int index;

    CategoryClickListener(AllHabitActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // index is fixed at construction and must match this tab's page in the pager.
        activity.viewPager.setCurrentItem(index);
    }
}
