// Stand-in for xUtils 2's com.lidroid.xutils.util.LogUtils: d(String) and i(String) write a line tagged with
// the calling class, each while its allow flag is on.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static boolean allowD = true;
    public static boolean allowI = true;

    public static void d(String content) {
        if (allowD) {
            Log.d(tag(), String.valueOf(content));
        }
    }

    public static void i(String content) {
        if (allowI) {
            Log.i(tag(), String.valueOf(content));
        }
    }

    /** The calling class's simple name. */
    private static String tag() {
        // xUtils adds the method name and line to this tag.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            String name = trace[2].getClassName();
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return "LogUtils";
    }
}
