package com.zenrodor.formhabit.socialaccount;

/**
 * What ShareActivity.loginTencent does once the QQ sign-in has given a session.
 */
interface LoginCallback {

    /**
     * Called only after LoginListener has stored the QQ session in both places.
     */
    void onLoginComplete();
}
