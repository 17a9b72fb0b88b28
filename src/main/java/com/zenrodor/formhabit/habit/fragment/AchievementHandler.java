package com.zenrodor.formhabit.habit.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Timer ticks of the check-in ring (what = elapsed, 0..100) on the main thread: the ring follows
 * them, and the full ring checks in.
 */
class AchievementHandler extends Handler {
    static final int FULL = 100;

    private final AchievementFrag frag;

    AchievementHandler(AchievementFrag frag) {
        // Main looper, so the ring is only touched on the UI thread though the ticks come from the
        // timer thread.
        super(Looper.getMainLooper());
        this.frag = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ticks can outlive the ring; without it nothing happens, and a full tick does not check
        // in.
        if (frag.progressBar == null) {
            return;
        }
        frag.progressBar.setProgress(msg.what);
        frag.progressBar.invalidate();
        if (msg.what == FULL) {
            // Stop before signing, so the timer does not keep running after the count is done.
            frag.stopTimer();
            frag.sign();
        }
    }
}
