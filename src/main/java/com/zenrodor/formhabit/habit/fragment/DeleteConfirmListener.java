package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

import com.zenrodor.formhabit.socialaccount.ConfirmDialog;

/**
 * "Yes" in the delete dialog: quits the habit at the position and closes the dialog.
 */
class DeleteConfirmListener implements View.OnClickListener {
    private final HabitFrag frag;
    /**
     * Fixed when the dialog is built, so the habit quit is the one asked about.
     */
    private final int position;
    private final ConfirmDialog dialog;

    DeleteConfirmListener(HabitFrag frag, int position, ConfirmDialog dialog) {
        this.frag = frag;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before quitting, whatever quitHabit does next.
        dialog.dismiss();
        frag.quitHabit(position);
    }
}
