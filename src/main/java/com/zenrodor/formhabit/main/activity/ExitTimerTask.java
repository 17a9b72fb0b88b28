package com.zenrodor.formhabit.main.activity;

import java.util.TimerTask;

/**
 * Runs two seconds after the first back press: the press count starts over, so a later back
 * press again only shows the hint.
 */
class ExitTimerTask extends TimerTask {
    private final MainActivity activity;

    ExitTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, not the main thread.
        activity.backPressCount = 0;
    }
}
