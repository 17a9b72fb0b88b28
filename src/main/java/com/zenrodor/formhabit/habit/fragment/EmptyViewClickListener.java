package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * A tap on the empty picture of the habit page asks the server for the joined habits again.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final HabitFrag frag;

    EmptyViewClickListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Every tap sends a new request, even while one is on its way.
        frag.fetchHabits();
    }
}
