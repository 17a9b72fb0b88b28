package com.zenrodor.formhabit.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers the app with Xiaomi push at start; the results come back to MiPushMessageReceiver.
 */
public class PushManager {
    static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private final Context context;

    public PushManager(Context context) {
        this.context = context;
    }

    /**
     * Only asks for registration and returns; whether it worked arrives later in
     * MiPushMessageReceiver, not here.
     */
    public void init() {
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
    }
}
