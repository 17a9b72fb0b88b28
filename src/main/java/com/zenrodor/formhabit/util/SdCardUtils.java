package com.zenrodor.formhabit.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class SdCardUtils {

    /** True when external storage is mounted and writable. */
    public static boolean isSdCardAvailable() {
        // Read-only storage has a different state, so it returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
