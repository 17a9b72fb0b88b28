package com.zenrodor.formhabit.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zenrodor.formhabit.analytics.AppConfig;

/**
 * Screen size in pixels. The measured size is also kept in analytics.AppConfig, whose screen and
 * window sizes the habit and world screens read.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Besides returning the width, this updates AppConfig. Width sets both screen and window
        // width.
        AppConfig.screenWidth = AppConfig.windowWidth = metrics.widthPixels;
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height updates only the window height.
        AppConfig.windowHeight = metrics.heightPixels;
        return metrics.heightPixels;
    }
}
