package com.zenrodor.formhabit.habit.activity;

import com.zenrodor.formhabit.view.UnderlinePageIndicator;

/**
 * Handed to the underline indicator, which owns the pager's listener slot: page selections reach
 * the all-habits page through it, which recolours the header tabs.
 */
class PageSelectedListener implements UnderlinePageIndicator.OnPageSelectedListener {
    private final AllHabitActivity activity;

    PageSelectedListener(AllHabitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Keep the old selection first, so lastIndex holds the page left and selectedIndex the
        // page shown when onPageSelected runs.
        activity.lastIndex = activity.selectedIndex;
        activity.selectedIndex = position;
        activity.onPageSelected(position);
    }
}
