package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

import com.zenrodor.formhabit.socialaccount.ConfirmDialog;

/**
 * "No" in the delete dialog: closes it and keeps the habit.
 */
class CancelDeleteListener implements View.OnClickListener {
    private final HabitFrag frag;
    private final ConfirmDialog dialog;

    CancelDeleteListener(HabitFrag frag, ConfirmDialog dialog) {
        this.frag = frag;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; nothing is sent and the list stays as it was.
        dialog.dismiss();
    }
}
