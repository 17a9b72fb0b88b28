package com.zenrodor.formhabit.socialaccount;

/**
 * Answer of ShareHelper.authorize for ShareActivity, which asked because Weibo had not authorized
 * the app yet: the share ends with the message the service gave.
 */
class ShareFallbackCallback {

    private final ShareActivity activity;

    ShareFallbackCallback(ShareActivity activity) {
        this.activity = activity;
    }

    void onFailure(String message) {
        // Going through uiHandler lets this be called from any thread; the answer is shown on the
        // main one.
        activity.uiHandler.obtainMessage(UiHandler.MSG_SHARE_FAILED, message).sendToTarget();
    }
}
