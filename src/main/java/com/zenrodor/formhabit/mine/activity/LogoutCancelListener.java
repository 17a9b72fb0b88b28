package com.zenrodor.formhabit.mine.activity;

import android.content.DialogInterface;

/**
 * "取消" in the logout dialog: closes the dialog and keeps the session.
 */
class LogoutCancelListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    LogoutCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; the session and the settings screen stay as they were.
        dialog.dismiss();
    }
}
