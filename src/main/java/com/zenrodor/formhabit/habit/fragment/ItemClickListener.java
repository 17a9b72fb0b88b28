/*
 * Opens the joined-habit screen for a tapped row, sending the HabitInfo at that position of the
 * fragment's habits list under the "habit" extra.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;

/**
 * A tap on a joined habit opens its joined-habit screen.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final HabitFrag frag;

    ItemClickListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes frag.habits directly, so the rows must be in the same order as that
        // list.
        frag.openActivityWithExtra(JoinedHabitDetailsActivity.class, "habit",
                frag.habits.get(position), -1);
    }
}
