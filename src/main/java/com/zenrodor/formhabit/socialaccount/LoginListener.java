package com.zenrodor.formhabit.socialaccount;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zenrodor.formhabit.util.UserSession;

import org.json.JSONObject;

/**
 * Answer of the QQ sign-in that ShareActivity starts before a share: keeps the session on the
 * Tencent client and in UserSession, then runs the waiting callback. A cancelled or failed
 * sign-in ends the share with a message.
 */
class LoginListener implements IUiListener {

    private final ShareActivity activity;
    private final LoginCallback callback;

    LoginListener(ShareActivity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        String openId = json.optString("openid");
        String accessToken = json.optString("access_token");
        // setAccessToken takes the lifetime as text in seconds; "0" is passed when the answer has
        // none.
        String expiresIn = json.optString("expires_in", "0");
        ShareActivity.tencentApi.setOpenId(openId);
        ShareActivity.tencentApi.setAccessToken(accessToken, expiresIn);
        UserSession.saveQqToken(activity, openId, accessToken,
                System.currentTimeMillis() + json.optLong("expires_in") * 1000L);
        // Last, so the retried share finds the session on both the client and UserSession.
        callback.onLoginComplete();
    }

    @Override
    public void onError(UiError error) {
        activity.uiHandler.obtainMessage(UiHandler.MSG_SHARE_FAILED, "QQ授权失败: " + error.errorMessage)
                .sendToTarget();
    }

    @Override
    public void onCancel() {
        activity.uiHandler.obtainMessage(UiHandler.MSG_SHARE_FAILED, "已取消分享").sendToTarget();
    }
}
