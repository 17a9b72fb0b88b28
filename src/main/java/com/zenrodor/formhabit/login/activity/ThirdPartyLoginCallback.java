package com.zenrodor.formhabit.login.activity;

import com.zenrodor.formhabit.socialaccount.ThirdPartyLoginListener;

import java.util.HashMap;

/**
 * End of a third-party sign-in started from the register screen's icons: the identity signs in through
 * BaseActivity.loginWithSocial; a cancel or failure shows its message.
 */
class ThirdPartyLoginCallback implements ThirdPartyLoginListener {
    private final RegisterActivity activity;

    ThirdPartyLoginCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginComplete(HashMap<String, String> result, String socialType) {
        // The identity map and the provider name are passed on unchanged.
        activity.loginWithSocial(result, socialType);
    }

    @Override
    public void onLoginFailed(String socialType, String message) {
        // A cancel and a failure both land here; only the message is shown and socialType is not
        // used.
        activity.showMessage(message);
    }
}
