package com.zenrodor.formhabit.socialaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.util.UserSession;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Third-party sign-in: QQ, Weibo and WeChat. QQ goes through the Tencent open SDK; the identity it
 * answers with (open id, nickname, avatar) goes to the listener. The app names no SDK for Weibo or
 * WeChat, so those two answer "not available".
 */
public class SocialAccountHelper {

    public static final String TYPE_QQ = "qq";
    public static final String TYPE_WEIBO = "weibo";
    public static final String TYPE_WECHAT = "wechat";

    private final Activity activity;
    private final ThirdPartyLoginListener listener;
    private Tencent tencent;
    private String type;
    /**
     * setAppId takes effect only before the first loginQq; the Tencent instance is made once with
     * the id current then.
     */
    private String appId = "YOUR_TENCENT_APP_ID";
    private String appKey;
    private String appSecret;

    /** Made by BaseActivity.createSocialHelper: an identity goes straight to loginWithSocial. */
    public SocialAccountHelper(final BaseActivity activity) {
        this(activity, new ThirdPartyLoginListener() {
            @Override
            public void onLoginComplete(HashMap<String, String> result, String socialType) {
                activity.loginWithSocial(result, socialType);
            }

            @Override
            public void onLoginFailed(String socialType, String message) {
                // A failure message is only shown to the user; nothing else follows.
                activity.showMessage(message);
            }
        });
    }

    public SocialAccountHelper(Activity activity, ThirdPartyLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Signs in with QQ, then asks the open API for the user's nickname and avatar. The QQ token
     * is kept in UserSession, where sharing through QQ finds it.
     */
    public void loginQq() {
        // Made lazily once and reused by later sign-ins on this helper.
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, activity);
        }
        // get_simple_userinfo is the scope asked for; the request below reads the same user's
        // nickname and avatar.
        tencent.login(activity, "get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                final String openId = json.optString("openid");
                // Same expiry rule as for sharing: expires_in 7776000 seconds becomes now plus
                // 7,776,000,000 ms; missing means now.
                UserSession.saveQqToken(activity, openId, json.optString("access_token"),
                        System.currentTimeMillis() + json.optLong("expires_in") * 1000L);
                // The token is already stored before this request, and stays stored even when the
                // request fails below.
                tencent.requestAsync("user/get_simple_userinfo", new Bundle(), "GET",
                        new IRequestListener() {
                            @Override
                            public void onComplete(JSONObject userInfo, Object state) {
                                // The keys are the ones ThirdPartyLoginListener documents; the
                                // receivers read them by name.
                                HashMap<String, String> result = new HashMap<String, String>();
                                result.put("open_id", openId);
                                result.put("nick_name", userInfo.optString("nickname"));
                                result.put("avatar_url", userInfo.optString("figureurl_qq_2"));
                                listener.onLoginComplete(result, TYPE_QQ);
                            }

                            @Override
                            public void onUnknowException(Exception e, Object state) {
                                // The sign-in itself worked, but without the profile it is
                                // reported as a failure.
                                listener.onLoginFailed(TYPE_QQ, "获取QQ资料失败");
                            }
                        }, null);
            }

            @Override
            public void onError(UiError error) {
                listener.onLoginFailed(TYPE_QQ, "QQ登录失败: " + error.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onLoginFailed(TYPE_QQ, "已取消QQ登录");
            }
        });
    }

    /** No Weibo SDK is part of the app: the service is not available. */
    public void loginWeibo() {
        // Answers at once on the caller's thread, before loginWeibo returns.
        listener.onLoginFailed(TYPE_WEIBO, "微博登录暂不可用");
    }

    /** No WeChat SDK is part of the app: the service is not available. */
    public void loginWechat() {
        listener.onLoginFailed(TYPE_WECHAT, "微信登录暂不可用");
    }

    /**
     * The screens hand every activity result here. The sign-in service answers its listener
     * directly, so no result of it comes back through the screen.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Likewise for a new intent: no sign-in answer arrives that way. */
    public void handleNewIntent(Intent intent) {
    }
}
