package com.zenrodor.formhabit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local cache of server answers (JSON text), keyed by request name plus id, e.g.
 * "getMyHabitFeed12". It survives restarts, so screens can show the last answer before the
 * network replies.
 */
public class DataCache {

    private static final String PREFS = "data_cache";

    private final Context context;

    private DataCache(Context context) {
        this.context = context;
    }

    /** A cache over the app's one store; every instance reads and writes the same entries. */
    public static DataCache getInstance(Context context) {
        // Each call makes a new object, and instances share nothing but the preferences file.
        return new DataCache(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The cached text, or null when nothing is cached under the key. */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        // commit writes to disk before returning, so it blocks the calling thread.
        prefs().edit().putString(key, value).commit();
    }
}
