// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils: only i(String), which writes an info line.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void i(String msg) {
        Log.i("LogUtils", String.valueOf(msg));
    }
}
