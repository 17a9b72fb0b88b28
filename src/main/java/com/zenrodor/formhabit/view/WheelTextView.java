/*
 * Adds no behaviour of its own; both constructors pass straight to TextView.
 */
package com.zenrodor.formhabit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of a WheelView.
 */
public class WheelTextView extends TextView {

    public WheelTextView(Context context) {
        super(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
