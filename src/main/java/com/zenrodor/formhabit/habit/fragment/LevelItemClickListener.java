package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * A tap on a level point tells its name and the days it takes, or how many are left.
 */
class LevelItemClickListener implements View.OnClickListener {
    private final JoinedHabitDetailFrag frag;
    private final int level;

    LevelItemClickListener(JoinedHabitDetailFrag frag, int level) {
        this.frag = frag;
        this.level = level;
    }

    @Override
    public void onClick(View v) {
        // level indexes both levelDayThresholds and levelNames, so the two arrays must line up.
        int days = frag.levelDayThresholds[level];
        int left = days - frag.habitInfo.getUhTotaldays();
        // E.g. a 21-day level at 15 days tells 6 left; at 21 or more it tells day 21.
        if (left > 0) {
            frag.showToast("离'" + frag.levelNames[level] + "'还有" + left + "天");
        } else {
            frag.showToast("'" + frag.levelNames[level] + "':第" + days + "天达成");
        }
    }
}
