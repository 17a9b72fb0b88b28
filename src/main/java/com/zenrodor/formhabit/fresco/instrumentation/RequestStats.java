package com.zenrodor.formhabit.fresco.instrumentation;

/**
 * Counts the image requests of the instrumented views: how many are outstanding, how many were
 * cancelled, and the average time a successful one took.
 */
public class RequestStats {

    private long outstandingRequests;
    private long cancelledRequests;
    private long succeededRequests;
    private long failedRequests;
    private long totalSuccessWaitTime;

    public RequestStats() {
    }

    /**
     * Each start must be matched by exactly one success, failure or cancellation, or
     * outstandingRequests drifts.
     */
    void onRequestStart() {
        outstandingRequests++;
    }

    void onRequestSuccess(long waitTimeMs) {
        outstandingRequests--;
        succeededRequests++;
        // Only successes add wait time, so the average covers successful requests alone.
        totalSuccessWaitTime += waitTimeMs;
    }

    void onRequestFailure(long waitTimeMs) {
        outstandingRequests--;
        failedRequests++;
    }

    void onRequestCancellation(long waitTimeMs) {
        outstandingRequests--;
        cancelledRequests++;
    }

    /** The average time in ms of the requests that succeeded; 0 before the first one. */
    public long getAverageWaitTime() {
        // Integer division drops the fraction, e.g. waits of 120 and 81 ms give 201 / 2 = 100 ms.
        return succeededRequests == 0 ? 0 : totalSuccessWaitTime / succeededRequests;
    }

    public long getOutstandingRequests() {
        return outstandingRequests;
    }

    public long getCancelledRequests() {
        return cancelledRequests;
    }
}
