package com.zenrodor.formhabit.habit.fragment;

import java.util.TimerTask;

/**
 * One tick of the check-in timer (off the main thread): counts up to a full ring and hands each
 * step to the fragment's handler.
 */
class ElapsedTimerTask extends TimerTask {
    private final AchievementFrag frag;

    ElapsedTimerTask(AchievementFrag frag) {
        this.frag = frag;
    }

    @Override
    public void run() {
        // Counts 1 to 100 and stops there; once elapsed is FULL no more messages are sent, so FULL
        // arrives once.
        if (frag.elapsed < AchievementHandler.FULL) {
            frag.elapsed++;
            frag.handler.sendEmptyMessage(frag.elapsed);
        }
    }
}
