package com.zenrodor.formhabit.view;

import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

/**
 * support-v4 21.0.3's ViewPager keeps a single page listener and has no getter for it. An
 * indicator that binds to a pager takes that place, so it reads the listener set before it and
 * keeps forwarding the pager's events to it.
 */
final class PagerListeners {

    private PagerListeners() {
    }

    /** The listener the pager holds now, or null. */
    static ViewPager.OnPageChangeListener current(ViewPager pager) {
        try {
            // Reads the private field by name; if it is absent or unreadable, any exception yields
            // null, as if no listener were set.
            Field field = ViewPager.class.getDeclaredField("mOnPageChangeListener");
            field.setAccessible(true);
            return (ViewPager.OnPageChangeListener) field.get(pager);
        } catch (Exception e) {
            return null;
        }
    }
}
