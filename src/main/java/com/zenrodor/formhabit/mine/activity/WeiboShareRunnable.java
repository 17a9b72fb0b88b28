package com.zenrodor.formhabit.mine.activity;

import android.content.Intent;

/**
 * Opens the Weibo share page once the share helper has found Weibo ready.
 */
class WeiboShareRunnable implements Runnable {
    private final AddFriendsActivity activity;
    private final Intent intent;

    WeiboShareRunnable(AddFriendsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Started from the activity, so the share page opens above the add-friends screen.
        activity.startActivity(intent);
    }
}
