package com.zenrodor.formhabit.mine.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenrodor.formhabit.login.activity.GuideActivity;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;

/**
 * "确定" in the logout dialog: forgets the signed-in user, asks every open screen to finish (the
 * finish broadcast goes out before the guide starts, so the guide stays) and opens the guide.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
    private final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed before the activity finishes, so the dialog's window does not outlive it.
        dialog.dismiss();
        // Cleared before the guide opens, so the guide starts with no signed-in user.
        UserSession.logout(activity);
        SpanUtils.exitApp(activity);
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
