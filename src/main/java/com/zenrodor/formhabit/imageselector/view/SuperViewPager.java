/*
 * A ViewPager subclass whose two constructors only forward to ViewPager, so it behaves exactly
 * like ViewPager.
 */
package com.zenrodor.formhabit.imageselector.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SuperViewPager extends ViewPager {
    public SuperViewPager(Context context) {
        super(context);
    }

    public SuperViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
