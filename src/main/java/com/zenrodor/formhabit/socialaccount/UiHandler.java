package com.zenrodor.formhabit.socialaccount;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Reports a share's answer on the main thread: closes the "正在分享" progress and shows the
 * message. A share that went through also closes the screen.
 */
class UiHandler extends Handler {

    static final int MSG_SHARE_SUCCESS = 1;
    static final int MSG_SHARE_FAILED = 2;

    private final ShareActivity activity;

    UiHandler(ShareActivity activity) {
        // The main looper makes every message run on the main thread, where dialogs and toasts
        // must be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissAllDialogs();
        // Senders must put a String in obj; anything else fails this cast.
        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
        if (msg.what == MSG_SHARE_SUCCESS) {
            activity.finish();
        }
    }
}
