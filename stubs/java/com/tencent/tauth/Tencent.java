// Stand-in for the Tencent open SDK's com.tencent.tauth.Tencent (QQ sign-in and the open API). Sign-in and
// sharing are services not rebuilt: nothing leaves the machine. By default login answers onCancel and
// requestAsync answers onUnknowException (service not available). Only a test's own call to
// setAnswerForTest makes both succeed with the answer it gives; a login answer holding openid,
// access_token and expires_in also sets this instance's session. Answers arrive on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {

    private static JSONObject testAnswer;

    private String openId;
    private String accessToken;
    private long expiresAt;

    /**
     * appId and context are ignored here; the open SDK identifies the app by appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test-only: the answer later login and requestAsync calls succeed with; null restores "cancelled". */
    public static void setAnswerForTest(JSONObject answer) {
        testAnswer = answer;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** expiresIn: the remaining lifetime in seconds, as text. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = testAnswer;
        if (answer != null && answer.has("access_token")) {
            setOpenId(answer.optString("openid", null));
            setAccessToken(answer.optString("access_token"), answer.optString("expires_in", "0"));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onCancel();
                }
            }
        });
        return 0;
    }

    /**
     * graphPath, params and httpMethod are ignored; the open SDK sends them to the open API.
     */
    public void requestAsync(String graphPath, Bundle params, String httpMethod,
                             final IRequestListener listener, final Object state) {
        final JSONObject answer = testAnswer;
        post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer, state);
                } else {
                    listener.onUnknowException(new Exception("Tencent open API not available"), state);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
