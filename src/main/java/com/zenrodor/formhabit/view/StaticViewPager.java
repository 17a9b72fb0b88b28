package com.zenrodor.formhabit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The old main screen's pager: a plain ViewPager.
 */
public class StaticViewPager extends ViewPager {

    /**
     * Behaves exactly as ViewPager; both constructors only pass their arguments on.
     */
    public StaticViewPager(Context context) {
        super(context);
    }

    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
