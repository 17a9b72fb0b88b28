// Stand-in for xUtils 2's log class as the app's build names it (com.lidroid.xutils.a.c, the obfuscated
// form of com.lidroid.xutils.util.LogUtils): c.b switches debug logging, c.a(..) and c.c(..) write a line.
package com.lidroid.xutils.a;

import android.util.Log;

public class c {

    /** Debug logging on/off; the application sets it from AppConfig.isDebug. */
    public static boolean b = true;

    /** Debug line. */
    public static void a(String msg) {
        if (b) {
            Log.d(tag(), String.valueOf(msg));
        }
    }

    /** Info line. */
    public static void c(String msg) {
        if (b) {
            Log.i(tag(), String.valueOf(msg));
        }
    }

    /** The calling class's simple name, as xUtils tags its lines. */
    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            String name = trace[2].getClassName();
            return name.substring(name.lastIndexOf('.') + 1);
        }
        return "xUtils";
    }
}
