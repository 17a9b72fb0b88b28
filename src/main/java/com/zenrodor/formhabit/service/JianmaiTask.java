package com.zenrodor.formhabit.service;

import java.util.TimerTask;

/**
 * JianmaiService's periodic task: logs the app's and the system's memory figures.
 */
class JianmaiTask extends TimerTask {
    private final JianmaiService service;

    JianmaiTask(JianmaiService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Runs on the Timer's own thread, not the main thread, once per period.
        service.logMemoryInfo();
    }
}
