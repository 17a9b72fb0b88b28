/*
 * Stops the guide's auto-play as soon as the user starts dragging, by clearing the flag
 * GuideHandler checks and dropping the handler's pending messages.
 */
package com.zenrodor.formhabit.login.activity;

import android.support.v4.view.ViewPager;

/**
 * Guide pager listener: once the user drags a page, auto-play stops.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final GuideActivity activity;

    PageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a drag counts; auto-play's own smooth setCurrentItem turns only settle, so they
        // leave auto-play running, and the null argument removes every queued page turn.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            activity.autoPlay = false;
            activity.handler.removeCallbacksAndMessages(null);
        }
    }
}
