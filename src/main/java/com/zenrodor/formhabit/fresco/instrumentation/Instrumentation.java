/*
 * Moves through five states: init binds a request and its stats, onStart begins timing, and one of
 * success, failure or cancellation ends it. Each end callback acts only from STARTED, so every
 * started request is reported to RequestStats exactly once, with its elapsed milliseconds. onDraw
 * reads the same state and times, and each change calls invalidate so the band is redrawn.
 */
package com.zenrodor.formhabit.fresco.instrumentation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

/**
 * Follows one view's image request (start, then success, failure or cancellation), feeds the
 * shared RequestStats and draws the request's state and time over the view.
 */
class Instrumentation {

    /**
     * Only STARTED may move to one of the three end states below it.
     */
    private static final int NOT_STARTED = 0;
    private static final int STARTED = 1;
    private static final int SUCCESS = 2;
    private static final int FAILURE = 3;
    private static final int CANCELLED = 4;

    private final View view;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    private String description;
    private RequestStats requestStats;
    private int state = NOT_STARTED;
    private long startTime;
    private long finishTime;

    Instrumentation(View view) {
        this.view = view;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24);
    }

    /** Binds a new request; an unfinished earlier one counts as cancelled. */
    void init(String description, RequestStats requestStats) {
        // Runs while the old stats object is still bound, so an unfinished request is charged to
        // it.
        onCancellation();
        this.description = description;
        this.requestStats = requestStats;
        this.state = NOT_STARTED;
    }

    void onStart() {
        // Before any init there are no stats to report to, so nothing starts.
        if (requestStats == null) {
            return;
        }
        // Starting again while running ends the running request as cancelled first.
        onCancellation();
        startTime = SystemClock.elapsedRealtime();
        state = STARTED;
        requestStats.onRequestStart();
        view.invalidate();
    }

    void onSuccess() {
        // A success after the request already ended, such as after a cancellation, is ignored.
        if (state != STARTED) {
            return;
        }
        state = SUCCESS;
        finishTime = SystemClock.elapsedRealtime();
        requestStats.onRequestSuccess(finishTime - startTime);
        view.invalidate();
    }

    void onFailure() {
        if (state != STARTED) {
            return;
        }
        state = FAILURE;
        finishTime = SystemClock.elapsedRealtime();
        requestStats.onRequestFailure(finishTime - startTime);
        view.invalidate();
    }

    void onCancellation() {
        if (state != STARTED) {
            return;
        }
        state = CANCELLED;
        finishTime = SystemClock.elapsedRealtime();
        requestStats.onRequestCancellation(finishTime - startTime);
        view.invalidate();
    }

    /** Draws "description: state (time)" on a coloured band at the bottom of the view. */
    void onDraw(Canvas canvas) {
        if (state == NOT_STARTED) {
            return;
        }
        String label;
        int color;
        // Running requests show the time so far and ended ones a fixed duration; example: started
        // at 1000 ms and finished at 1350 ms shows 350 ms. The running value changes only when the
        // view is redrawn.
        long elapsed = (state == STARTED ? SystemClock.elapsedRealtime() : finishTime) - startTime;
        switch (state) {
            case STARTED:
                label = "loading";
                // Each colour is ARGB with alpha 0x99, about 60 percent opaque.
                color = 0x990000FF;
                break;
            case SUCCESS:
                label = "done";
                color = 0x9900AA00;
                break;
            case FAILURE:
                label = "failed";
                color = 0x99CC0000;
                break;
            default:
                label = "cancelled";
                color = 0x99777777;
                break;
        }
        String text = description + ": " + label + " (" + elapsed + " ms)";
        // With the text size of 24, the band is 36 pixels tall; the text starts 12 pixels from the
        // left with its baseline 12 pixels above the bottom.
        float bandHeight = textPaint.getTextSize() * 1.5f;
        backgroundPaint.setColor(color);
        canvas.drawRect(0, view.getHeight() - bandHeight, view.getWidth(), view.getHeight(), backgroundPaint);
        canvas.drawText(text, textPaint.getTextSize() / 2, view.getHeight() - bandHeight / 3, textPaint);
    }
}
