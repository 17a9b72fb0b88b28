/*
 * Parses the WeChat OAuth answer as JSON and takes its openid, nickname and headimgurl. It passes
 * them to loginWithSocial with the WeChat type, under the keys open_id, nick_name and avatar_url.
 * A failed request, a body that does not parse, or a missing openid all show the same failure
 * message and log no one in.
 */
package com.zenrodor.formhabit.base;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.socialaccount.SocialAccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Answer of the WeChat OAuth token request (BaseActivity.requestWechatToken): the open id it
 * names, with the nickname and avatar when the answer carries them, signs in through
 * loginWithSocial.
 */
class WechatTokenCallback extends RequestCallBack<String> {

    private final BaseActivity activity;

    WechatTokenCallback(BaseActivity activity, HttpUtils utils) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String openId = null;
        JSONObject json = null;
        try {
            json = new JSONObject(responseInfo.result);
            // The null fallback keeps a missing openid as null, so the check below catches it.
            openId = json.optString("openid", null);
        } catch (JSONException e) {
            LogUtils.i("wechat token >> " + e);
        }
        if (openId == null) {
            activity.showMessage("微信登录失败");
            return;
        }
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("open_id", openId);
        // json is not null here, because openId is set only after parsing succeeds; a missing
        // nickname or avatar field becomes an empty string.
        result.put("nick_name", json.optString("nickname"));
        result.put("avatar_url", json.optString("headimgurl"));
        activity.loginWithSocial(result, SocialAccountHelper.TYPE_WECHAT);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.showMessage("微信登录失败");
    }
}
