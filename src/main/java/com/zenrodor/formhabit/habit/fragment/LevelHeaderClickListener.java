package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * A tap on the start point of the level line shows the current day again.
 */
class LevelHeaderClickListener implements View.OnClickListener {
    private final JoinedHabitDetailFrag frag;

    LevelHeaderClickListener(JoinedHabitDetailFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Total days is read at tap time, not when the listener was built.
        frag.showCurrentDay(frag.habitInfo.getUhTotaldays());
    }
}
