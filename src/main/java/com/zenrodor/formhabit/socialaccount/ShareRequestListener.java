/*
 * Turns the Tencent open API's answer to a share into a message for ShareActivity's uiHandler,
 * which shows it on the main thread. A success message closes the screen; a failure message
 * carries the server's msg or the exception's text. graphPath only labels the logged answer.
 */
package com.zenrodor.formhabit.socialaccount;

import com.lidroid.xutils.util.LogUtils;
import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

/**
 * Answer of a Tencent open API share request. The API answers ret 0 when the share went through,
 * otherwise its msg tells why.
 */
class ShareRequestListener implements IRequestListener {

    private final ShareActivity activity;
    private final String graphPath;

    ShareRequestListener(ShareActivity activity, String graphPath, boolean needReAuth) {
        this.activity = activity;
        this.graphPath = graphPath;
    }

    @Override
    public void onComplete(JSONObject response, Object state) {
        LogUtils.i(graphPath + " >> " + response);
        // optInt falls back to -1 when ret is missing or not a number, so such an answer counts as
        // failed. For example, {"msg":"x"} gives "分享失败: x".
        if (response.optInt("ret", -1) == 0) {
            activity.uiHandler.obtainMessage(UiHandler.MSG_SHARE_SUCCESS, "分享成功").sendToTarget();
        } else {
            activity.uiHandler.obtainMessage(UiHandler.MSG_SHARE_FAILED,
                    "分享失败: " + response.optString("msg")).sendToTarget();
        }
    }

    @Override
    public void onUnknowException(Exception e, Object state) {
        // Any exception ends the share with its text. A null getMessage() reads as "null" after
        // string concatenation.
        activity.uiHandler.obtainMessage(UiHandler.MSG_SHARE_FAILED, "分享失败: " + e.getMessage())
                .sendToTarget();
    }
}
