package com.zenrodor.formhabit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state, and whether a push message has been opened.
 */
public class NetworkUtils {

    /** The application context, given by config.AppInitializer at start. */
    private static Context appContext;

    /** Set when the app was opened from a push message. */
    private static boolean messageState;

    /**
     * Pass the application context. A static field holding an activity would keep it alive after
     * it closes.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /** True when a network connection is up; false before init. */
    public static boolean isNetworkAvailable() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // There is no active network info when every connection is off.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setMessageState(boolean state) {
        messageState = state;
    }
}
