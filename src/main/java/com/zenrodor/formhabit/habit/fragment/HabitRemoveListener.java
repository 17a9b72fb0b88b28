package com.zenrodor.formhabit.habit.fragment;

import com.mobeta.android.dslv.DragSortListView;

/**
 * A habit row removed by its remove control (when removing is turned on): asks before quitting
 * the habit, like "删除" in the menu.
 */
class HabitRemoveListener implements DragSortListView.RemoveListener {
    private final HabitFrag frag;

    HabitRemoveListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public void remove(int which) {
        // Only hands on the row position; this listener takes nothing out of frag.habits itself.
        frag.confirmDelete(which);
    }
}
