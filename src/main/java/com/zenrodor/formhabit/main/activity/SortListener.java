package com.zenrodor.formhabit.main.activity;

import android.view.View;

import com.zenrodor.formhabit.habit.fragment.HabitFrag;

/**
 * "排序" on the "我的习惯" title: enters edit mode, where the habits can be dragged into a new
 * order and the title offers "完成".
 */
class SortListener implements View.OnClickListener {
    private final MainActivity activity;

    SortListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Flag, title, then dragging on page 0; EditDoneListener undoes all three in the same
        // order.
        activity.isEditMode = true;
        activity.showHabitTitle();
        ((HabitFrag) activity.pagerAdapter.getFragment(0)).setDragEnabled(true);
    }
}
