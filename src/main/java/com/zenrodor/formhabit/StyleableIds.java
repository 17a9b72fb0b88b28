package com.zenrodor.formhabit;

/**
 * Attribute sets read by raw index from code. The order is the order the views read them, and
 * the attrs are declared in that order (res/values/stubsviews.xml), so their ids ascend as
 * obtainStyledAttributes needs.
 */
public final class StyleableIds {

    /**
     * The circle progress views: 0 background colour, 1 progress colour, 2 radius (dimension),
     * 3 stroke width (integer), 4 style (0 arc, 1 pie), 5 max (integer).
     */
    public static final int[] CircleProgressBar = {
            R.attr.circleBackgroundColor,
            R.attr.circleProgressColor,
            R.attr.circleRadius,
            R.attr.circleStrokeWidth,
            R.attr.circleStyle,
            R.attr.circleMax
    };

    private StyleableIds() {
    }
}
