/*
 * Converts dp to whole pixels: dp times screen density, plus 0.5 so positive values round to
 * nearest.
 */
package com.zenrodor.formhabit.utils;

import android.content.Context;

/**
 * Density-independent pixels to pixels.
 */
public class DensityUtils {

    public static int dp2px(Context pContext, float pDp) {
        return (int) (pDp * pContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
