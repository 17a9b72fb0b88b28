package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.view.View;

/**
 * "创建" in the all-habits title: opens habit creation for a result, so a created habit closes
 * the all-habits page.
 */
class CreateClickListener implements View.OnClickListener {
    private final AllHabitActivity activity;

    CreateClickListener(AllHabitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Started for a result under AllHabitActivity.requestCode, so the activity can tell this
        // return from others.
        activity.startActivityForResult(new Intent(activity, BuildHabitActivity.class),
                AllHabitActivity.requestCode);
    }
}
