/*
 * Relies on TosGallery for rows, dragging and selection, and only adds drawing: after the rows are
 * drawn, two lines mark the top and bottom of the middle slot, so they sit over the rows.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A number wheel: a TosGallery with lines above and below the selected row in the middle.
 */
public class WheelView extends TosGallery {

    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFCCCCCC);
        // The stroke is two density-independent pixels, converted to screen pixels.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float rowHeight = getChildAt(0).getMeasuredHeight();
        float centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f + getPaddingTop();
        // These use the same middle and row height as TosGallery's layout; with a height of 120
        // and rows 40 high, the lines are at 40 and 80.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
    }
}
