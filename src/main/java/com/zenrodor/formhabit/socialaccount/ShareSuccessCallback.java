package com.zenrodor.formhabit.socialaccount;

/**
 * Answer of ShareHelper.share for ShareActivity: reported through the screen's uiHandler.
 */
class ShareSuccessCallback {

    private final ShareActivity activity;

    ShareSuccessCallback(ShareActivity activity) {
        this.activity = activity;
    }

    void onComplete(boolean shared, String message) {
        // A true shared also closes the screen in UiHandler; false leaves it open with the
        // message.
        activity.uiHandler.obtainMessage(shared ? UiHandler.MSG_SHARE_SUCCESS : UiHandler.MSG_SHARE_FAILED,
                message).sendToTarget();
    }
}
