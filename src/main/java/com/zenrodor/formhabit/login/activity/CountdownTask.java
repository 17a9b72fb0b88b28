package com.zenrodor.formhabit.login.activity;

/**
 * The resend countdown of the register code screen: one tick a second shows the seconds left and
 * keeps the send button disabled; at zero the button is enabled again and the count starts over
 * at 60 for the next send.
 */
class CountdownTask implements Runnable {
    private final RegisterSecondActivity activity;

    CountdownTask(RegisterSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // At 60 this branch runs 60 times, one a second, so the button stays disabled for about a
        // minute.
        if (activity.countdownSeconds > 0) {
            activity.setSendButtonEnabled(false);
            activity.countdownSeconds--;
            // Each tick reposts itself; nothing else keeps the count going.
            activity.handler.postDelayed(this, 1000);
        } else {
            // Reset here so the next post counts a full 60 again.
            activity.countdownSeconds = 60;
            activity.setSendButtonEnabled(true);
        }
    }
}
