/*
 * Draws page dots for a bound ViewPager by becoming that pager's page listener. Scroll and
 * selection events update the current page and swipe offset and trigger a redraw. They are then
 * passed on, first to the listener the pager had before and then to the one set here. Measuring
 * sizes the row from the adapter's page count, and drawing centres the row, with each dot three
 * radii from the next.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles under a ViewPager, the current page's circle filled and following the swipe.
 * Binding to a pager keeps the page listener that was set on the pager before, and forwards the
 * pager's events to it and to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4 dp; every size here derives from it, so a dot is 8 dp wide and dot centres are 12 dp
     * apart.
     */
    private final float radius;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener earlierListener;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        pageFillPaint.setStyle(Paint.Style.FILL);
        pageFillPaint.setColor(0x66FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFF2F8FDD);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so the captured earlier listener is not
        // replaced by this indicator.
        if (viewPager == view) {
            return;
        }
        ViewPager.OnPageChangeListener earlier = PagerListeners.current(view);
        // A listener equal to this indicator is dropped, so events are never forwarded back into
        // itself.
        earlierListener = earlier == this ? null : earlier;
        viewPager = view;
        // The pager holds a single listener, so this replaces the earlier one, which is why the
        // indicator forwards to it.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Precondition: setViewPager has been called first.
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
        // Position and offset place the filled dot between two circles during a swipe; see onDraw.
        pageOffset = positionOffset;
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
        // A settled page has no offset, so the filled dot sits exactly on its circle.
        pageOffset = 0;
        invalidate();
        if (earlierListener != null) {
            earlierListener.onPageSelected(position);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (earlierListener != null) {
            earlierListener.onPageScrollStateChanged(state);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        // Width is count diameters plus count-1 one-radius gaps, stroke on both sides and one
        // pixel of slack; e.g. 3 pages at radius 8 px and stroke 2 px give 48+16+4+1 = 69 px plus
        // padding.
        int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius
                + strokePaint.getStrokeWidth() * 2 + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth() * 2 + 1);
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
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
        float step = 3 * radius;
        float rowWidth = (count - 1) * step;
        // left is the first centre: with width 100, no padding, 3 pages and radius 8, rowWidth is
        // 48 and the centres fall at 26, 50 and 74.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, pageFillPaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        // Drawn last, over the outlines; on page 1 halfway to page 2 (offset 0.5) its centre is at
        // 26 + 1.5*24 = 62.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }
}
