package com.zenrodor.formhabit.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes its screen on the "ACTION_FINISH_ACTIVITY" broadcast, so every open screen goes away when
 * the app exits or the user logs out.
 */
class FinishActivityReceiver extends BroadcastReceiver {

    private final BaseActivity activity;

    FinishActivityReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Finishes the screen this receiver was made for. It hears the broadcast only while
        // registered.
        activity.finish();
    }
}
