package com.zenrodor.formhabit.login.activity;

/**
 * The resend countdown of the reset screen, posted once a code has been sent: one tick a second
 * shows the seconds left and keeps the send button disabled; at zero the button is enabled again
 * and the count starts over at 60.
 */
class ResetCountdownTask implements Runnable {
    private final ResetActivity activity;

    ResetCountdownTask(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.countdownSeconds > 0) {
            // At 60 this branch runs 60 times, one a second, so the button stays disabled for
            // about a minute.
            activity.setSendButtonEnabled(false);
            activity.countdownSeconds--;
            activity.handler.postDelayed(this, 1000);
        } else {
            // Reset here so the next send counts a full 60 again.
            activity.countdownSeconds = 60;
            activity.setSendButtonEnabled(true);
        }
    }
}
