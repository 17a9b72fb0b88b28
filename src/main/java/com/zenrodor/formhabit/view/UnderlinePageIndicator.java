/*
 * Draws the line at the bound pager's page position and keeps the paint's alpha as the fade state:
 * scrolling sets it to full, and a rest schedules fadeRunnable to step it down. setViewPager has
 * to come before setCurrentItem, which passes the item on to the bound pager. Every page event
 * updates the line first and then goes, in order, to the earlier listener, to the listener from
 * setOnPageChangeListener and, for selections, to the OnPageSelectedListener.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the current page's share of the width, following the swipe. With fades on (the
 * default) the line fades out once the pager rests. Binding to a pager keeps the page listener
 * that was set on the pager before; the pager's events go to it, to the listener set with
 * setOnPageChangeListener, and page selections to the OnPageSelectedListener set with
 * setViewPagerSelected.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

    /** Told which page became the selected one. */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * The fade waits 300 ms after the pager rests, then takes 40 ms for each step.
     */
    private static final int FADE_DELAY = 300;
    private static final int FADE_STEPS = 10;
    private static final int FADE_STEP_TIME = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    /**
     * The listener the pager held when it was bound; it is never this indicator.
     */
    private ViewPager.OnPageChangeListener earlierListener;
    private ViewPager.OnPageChangeListener listener;
    private OnPageSelectedListener selectedListener;
    private int currentPage;
    private float positionOffset;
    private boolean fades = true;

    /**
     * Each step takes 0xFF / 10 = 25 from the alpha: 255, 230 and so on down to 5 after ten steps,
     * then 0 on the eleventh, where it stops rescheduling. Turning fades off in between stops the
     * fade at once.
     */
    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fades) {
                return;
            }
            int alpha = Math.max(paint.getAlpha() - 0xFF / FADE_STEPS, 0);
            paint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_STEP_TIME);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF2F8FDD);
    }

    /**
     * Turning fades off cancels any fade and shows the line at full alpha; turning them on starts
     * the delayed fade.
     */
    public void setFades(boolean fades) {
        if (fades != this.fades) {
            this.fades = fades;
            removeCallbacks(fadeRunnable);
            if (fades) {
                postDelayed(fadeRunnable, FADE_DELAY);
            } else {
                paint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public void setViewPagerSelected(OnPageSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        // Read before this indicator takes the listener's place, because the pager holds only one
        // listener.
        ViewPager.OnPageChangeListener earlier = PagerListeners.current(view);
        // Rebinding after the indicator was already the pager's listener would otherwise make it
        // forward events to itself without end.
        earlierListener = earlier == this ? null : earlier;
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
        if (fades) {
            postDelayed(fadeRunnable, FADE_DELAY);
        }
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            // Any scroll cancels a pending or running fade and shows the line fully again.
            removeCallbacks(fadeRunnable);
            paint.setAlpha(0xFF);
        }
        invalidate();
        if (earlierListener != null) {
            earlierListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // The offset is cleared so the line sits exactly under the selected page.
        positionOffset = 0;
        invalidate();
        if (earlierListener != null) {
            earlierListener.onPageSelected(position);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
        if (selectedListener != null) {
            selectedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a pager at rest starts the fade; dragging and settling keep the line visible.
        if (state == ViewPager.SCROLL_STATE_IDLE && fades) {
            postDelayed(fadeRunnable, FADE_DELAY);
        }
        if (earlierListener != null) {
            earlierListener.onPageScrollStateChanged(state);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // For a width of 300 with no padding and 3 pages, each share is 100; at page 1 with an
        // offset of 0.5 the line spans 150 to 250.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }
}
