package com.zenrodor.formhabit.habit.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * The check-in button: holding it fills the ring, and letting go early empties it again; a tap
 * fills the ring by itself. A full ring checks in (AchievementHandler).
 */
class SignListener implements View.OnClickListener, View.OnTouchListener {
    private final AchievementFrag frag;

    SignListener(AchievementFrag frag) {
        this.frag = frag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping and zeroing first makes every press fill from empty with one timer.
                frag.stopTimer();
                frag.elapsed = 0;
                frag.startTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an early release resets; once elapsed reaches AchievementHandler.FULL the
                // fill goes on. The reset also lets the click that follows start a fill by itself.
                if (frag.elapsed < AchievementHandler.FULL) {
                    frag.stopTimer();
                    frag.elapsed = 0;
                    // Back to full when already signed today, else to empty.
                    frag.progressBar.setProgress("1".equals(frag.habit.getIsSign()) ? 100 : 0);
                }
                break;
            default:
                break;
        }
        // The view goes on with its own handling, so a tap still reaches onClick.
        return false;
    }

    @Override
    public void onClick(View v) {
        // After a hold that filled the ring the click that ends it does nothing.
        if (frag.elapsed == 0) {
            frag.startTimer();
        }
    }
}
