package com.zenrodor.formhabit.habit.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a sideways drag on the level line with the line: while a finger is down the list and
 * its pull-to-refresh do not take the touch over.
 */
class ScrollTouchListener implements View.OnTouchListener {
    private final JoinedHabitDetailFrag frag;

    ScrollTouchListener(JoinedHabitDetailFrag frag) {
        this.frag = frag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Any action but up or cancel keeps the ancestors from intercepting; up or cancel hands
        // the touch back to them.
        boolean holding = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(holding);
        }
        // false lets the level line handle the touch itself, so it still scrolls.
        return false;
    }
}
