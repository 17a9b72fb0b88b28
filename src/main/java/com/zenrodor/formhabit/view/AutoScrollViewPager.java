/*
 * Pages a pager forward on a timer. startAutoScroll sets a flag and posts a task on a main-thread
 * handler, and the task turns one page and posts itself again. Touches, detaching and re-attaching
 * cancel that chain and repost it. A scroller swapped in by reflection stretches the page
 * animation by the chosen factor only during the timed step.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves on to the next page every INTERVAL ms once startAutoScroll is called,
 * back to the first after the last. The auto-scroll's page animation takes the pager's own
 * duration times the factor set with setAutoScrollDurationFactor. A touch pauses it until the
 * finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int INTERVAL = 1500;

    /**
     * The main looper makes the task turn pages on the UI thread, whichever thread builds the
     * view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DurationScroller scroller;
    private double autoScrollFactor = 1.0;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollFactor = factor;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a repeated call from starting a second chain that would turn pages
        // twice as often.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        // Wraps round: with 3 pages, page 2 goes to (2+1)%3 = 0.
        int next = (getCurrentItem() + 1) % adapter.getCount();
        if (scroller != null) {
            // The factor is set only around this call and then put back to 1.0, so swipes by hand
            // keep the normal animation time.
            scroller.factor = autoScrollFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (autoScroll) {
            if (action == MotionEvent.ACTION_DOWN) {
                // While pressed the chain stays stopped; lifting or cancelling the gesture
                // restarts the full interval.
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting chain, which would otherwise keep running and holding this view
        // after it leaves the window.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only when startAutoScroll was called before.
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, INTERVAL);
        }
    }

    /** Puts a scroller whose animation time can be stretched in place of ViewPager's own. */
    private void setScroller() {
        // Reads ViewPager's private scroller and interpolator fields; if they cannot be found or
        // set, scroller stays null and auto-scroll runs at the pager's normal speed.
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Stretches whatever duration the pager asks for: 400 ms with factor 2.5 becomes 1000
            // ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
