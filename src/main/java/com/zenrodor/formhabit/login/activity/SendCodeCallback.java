package com.zenrodor.formhabit.login.activity;

import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer to a code sent again from the code step: the new (encoded) code is the one expected and
 * the resend countdown starts over.
 */
class SendCodeCallback extends ResponseHandler<String> {
    private final RegisterSecondActivity activity;

    SendCodeCallback(RegisterSecondActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String encodedCode) {
        // Dialogs go first; the expected code then changes, so an older code no longer matches.
        activity.dismissAllDialogs();
        activity.expectedCode = encodedCode;
        // Removing first keeps a single chain of ticks; two chains would count down two seconds
        // every second.
        activity.handler.removeCallbacks(activity.countdownTask);
        activity.countdownSeconds = 60;
        activity.handler.post(activity.countdownTask);
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        super.onFailure(error);
    }
}
