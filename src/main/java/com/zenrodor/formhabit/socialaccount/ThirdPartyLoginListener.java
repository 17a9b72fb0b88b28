package com.zenrodor.formhabit.socialaccount;

import java.util.HashMap;

/**
 * Told how a third-party sign-in started by SocialAccountHelper ended. The login and register
 * screens hand the identity on to BaseActivity.loginWithSocial.
 */
public interface ThirdPartyLoginListener {

    /**
     * @param result     the identity under the keys "open_id", "nick_name" and "avatar_url"
     * @param socialType SocialAccountHelper.TYPE_QQ, TYPE_WEIBO or TYPE_WECHAT
     */
    void onLoginComplete(HashMap<String, String> result, String socialType);

    /** The user cancelled, the service is not available or it failed; message says which. */
    void onLoginFailed(String socialType, String message);
}
