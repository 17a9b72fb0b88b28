package com.zenrodor.formhabit.login.activity;

import android.content.Intent;

import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer to a password reset: the screen closes with 2000, handing back the phone and the new
 * password as typed, with which the login screen signs in.
 */
class ResetPasswordCallback extends ResponseHandler<Object> {
    private final ResetActivity activity;
    /**
     * Fixed at construction, so edits made to the field after the request do not change what is
     * handed back.
     */
    private final String password;

    ResetPasswordCallback(ResetActivity activity, String password) {
        super(activity);
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onSuccess(Object result) {
        Intent data = new Intent();
        data.putExtra("phone", activity.phone);
        data.putExtra("pwd", password);
        // The login screen signs in with exactly the phone and password carried by this result.
        activity.setResult(2000, data);
        activity.finish();
    }
}
