/*
 * Builds every row up front from the adapter and keeps a fractional scrollPosition that onLayout
 * turns into row offsets from the middle. A drag changes scrollPosition and requests a layout; on
 * release the rounded position becomes the selection through setSelection. Each layout ends with
 * checkSelectionChanged, which posts the listener report, so selection events always come after
 * the rows are placed.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * A vertical strip of an adapter's rows with the selected row in the middle. Every row is a child
 * view, in adapter order, tagged with its index (child index = adapter position). Dragging moves
 * the rows; on release the row nearest the middle becomes the selected one. With scroll cycle on,
 * the strip wraps around from the last row to the first.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

    /**
     * Used as the default for rows that arrive without layout params: full width, height of their
     * content.
     */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private SpinnerAdapter adapter;
    private boolean scrollCycle;
    /**
     * Alpha for every row except the selected one, which stays fully opaque.
     */
    private float unselectedAlpha = 1f;
    /** The adapter position shown in the middle; fractional while dragging. */
    private float scrollPosition;
    private final int touchSlop;
    /**
     * Y of the previous move; each move shifts the rows by the distance from it.
     */
    private float lastY;
    private float downY;
    /**
     * Becomes true once a move passes the touch slop, so that the rows' taps stay with the rows
     * until the strip is really dragged.
     */
    private boolean dragging;

    /**
     * Any change to the adapter's data rebuilds every row.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildRows();
        }

        @Override
        public void onInvalidated() {
            buildRows();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes effect at the next layout or move; nothing is relaid out here.
     */
    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
        applyAlpha();
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    /**
     * The old adapter is unregistered first so that its changes stop rebuilding these rows. The
     * selection starts at 0, or INVALID_POSITION when there are no rows, and the reported position
     * is cleared so the next layout reports it even if it equals the old one.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        selectedPosition = adapter != null && adapter.getCount() > 0 ? 0 : INVALID_POSITION;
        scrollPosition = Math.max(selectedPosition, 0);
        resetNotifiedSelection();
        buildRows();
    }

    /**
     * Positions outside the adapter are ignored. Setting scrollPosition to the same whole number
     * snaps the row to the middle at the next layout.
     */
    public void setSelection(int position, boolean animate) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (position < 0 || position >= count) {
            return;
        }
        selectedPosition = position;
        scrollPosition = position;
        applyAlpha();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Child index equals adapter position, so the selected row is found directly.
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(selectedPosition);
    }

    /**
     * Rows are made with no view to reuse and are all kept as children, however many the adapter
     * has.
     */
    private void buildRows() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, this);
            row.setTag(i);
            android.view.ViewGroup.LayoutParams lp = row.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            addView(row, i, lp);
        }
        // When the data shrinks below the selection, the last row becomes the selected one; for
        // example, with row 7 selected and 5 rows left, row 4 is selected. With no rows left it
        // becomes INVALID_POSITION and scrollPosition 0.
        if (selectedPosition >= count) {
            selectedPosition = count - 1;
            scrollPosition = Math.max(selectedPosition, 0);
        }
        applyAlpha();
        requestLayout();
    }

    private void applyAlpha() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == selectedPosition ? 1f : unselectedAlpha);
        }
    }

    private int rowHeight() {
        // The first row's measured height stands for every row; it is 0 when there are no rows or
        // before measuring.
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(width - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed row height is kept exactly; otherwise the row takes whatever height its
            // content wants.
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int widthSpec = lp.width == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : childWidthSpec;
            child.measure(widthSpec, heightSpec);
            widest = Math.max(widest, child.getMeasuredWidth());
        }
        // Three rows show when the parent leaves the height open.
        int wantedHeight = rowHeight() * 3 + getPaddingTop() + getPaddingBottom();
        int wantedWidth = widest + getPaddingLeft() + getPaddingRight();
        // resolveSize lets the parent's exact or maximum size win over the wanted size.
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int rowHeight = rowHeight();
        int centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // For example, with a height of 120, no padding and rows 40 high, the middle is at 60;
            // row 2 at scrollPosition 1 has offset 1 and its top at 60 - 20 + 40 = 80.
            float offset = i - scrollPosition;
            if (scrollCycle && count > 0) {
                // The shortest way round: rows more than half the strip away come from the other end.
                while (offset < -count / 2f) {
                    offset += count;
                }
                // With 5 rows and scrollPosition 0, row 4 gets offset 4, which becomes -1 and is
                // placed just above the middle.
                while (offset >= count / 2f) {
                    offset -= count;
                }
            }
            int top = (int) (centerY - rowHeight / 2f + offset * rowHeight);
            int left = getPaddingLeft();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        checkSelectionChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts undecided; until dragging is set, the touch goes on to the
                // rows.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    // lastY restarts here so that the drag begins where the slop was crossed, not
                    // with a jump.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = getChildCount();
        int rowHeight = rowHeight();
        // With no rows, or none measured yet, there is nothing to drag and the touch is not taken.
        if (count == 0 || rowHeight == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down lowers scrollPosition, bringing earlier rows to the
                // middle; with rows 40 high, a 20 pixel move is half a row.
                scrollPosition -= (ev.getY() - lastY) / rowHeight;
                lastY = ev.getY();
                if (scrollCycle) {
                    // The double modulo keeps negative values in range: with 5 rows, -0.5 becomes
                    // 4.5.
                    scrollPosition = ((scrollPosition % count) + count) % count;
                } else {
                    scrollPosition = Math.max(0, Math.min(count - 1, scrollPosition));
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With scroll cycle on, the modulo turns a rounded count back to row 0: 4.6 of 5
                // rows rounds to 5 and gives 0.
                int position = Math.round(scrollPosition) % count;
                setSelection(position, true);
                return true;
            default:
                return true;
        }
    }
}
