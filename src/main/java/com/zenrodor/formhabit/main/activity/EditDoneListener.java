package com.zenrodor.formhabit.main.activity;

import android.view.View;

import com.zenrodor.formhabit.habit.fragment.HabitFrag;

/**
 * The "完成" button and the left side of the edit-mode title: leaves edit mode; the habits
 * keep the order they were dragged into and can no longer be dragged.
 */
class EditDoneListener implements View.OnClickListener {
    private final MainActivity activity;

    EditDoneListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Order: flag cleared, title redrawn, then dragging turned off on page 0; SortListener
        // sets the same three in the same order.
        activity.isEditMode = false;
        activity.showHabitTitle();
        ((HabitFrag) activity.pagerAdapter.getFragment(0)).setDragEnabled(false);
    }
}
