package com.zenrodor.formhabit.login.activity;

import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer to the reset screen's code request: the (encoded) code is the one expected, and the
 * resend countdown starts.
 */
class ResetSendCodeCallback extends ResponseHandler<String> {
    private final ResetActivity activity;

    ResetSendCodeCallback(ResetActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String encodedCode) {
        activity.expectedCode = encodedCode;
        // Removing first keeps a single chain of ticks; two chains would count down two seconds
        // every second.
        activity.handler.removeCallbacks(activity.countdownTask);
        // Restarts from 60 even when a countdown was already running.
        activity.countdownSeconds = 60;
        activity.handler.post(activity.countdownTask);
    }
}
