package com.zenrodor.formhabit.base;

import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * When the click pulse of playClickAnimation ends, the text view's action runs.
 */
class AnimationEndListener extends AnimatorListenerAdapter {

    private final TextView textView;

    AnimationEndListener(BaseActivity host, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs when the pulse is cancelled, since a cancelled animator still ends. The
        // text view's own listener does the work.
        textView.performClick();
    }
}
