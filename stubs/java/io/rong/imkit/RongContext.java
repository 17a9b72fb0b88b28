// Stand-in for Rong IM's io.rong.imkit.RongContext: the chat kit's context, made by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (sInstance == null || sInstance.getBaseContext() != context.getApplicationContext()) {
            sInstance = new RongContext(context.getApplicationContext());
        }
    }

    /** null before RongIM.init. */
    public static RongContext getInstance() {
        return sInstance;
    }
}
