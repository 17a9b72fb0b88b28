package com.zenrodor.formhabit.login.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Auto-play for the guide pages: each message moves the pager one page on (back to the first
 * after the last) while the guide's autoPlay flag is set.
 */
class GuideHandler extends Handler {
    private final GuideActivity activity;

    GuideHandler(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A late message does nothing while auto-play is off or before the pager and its adapter
        // exist.
        if (!activity.autoPlay || activity.pager == null || activity.pager.getAdapter() == null) {
            return;
        }
        int count = activity.pager.getAdapter().getCount();
        // Guards the modulo against an empty pager.
        if (count > 0) {
            // Wraps to the start: with 4 pages, item 3 goes to (3 + 1) % 4 = 0.
            activity.pager.setCurrentItem((activity.pager.getCurrentItem() + 1) % count, true);
        }
    }
}
