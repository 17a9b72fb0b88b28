package com.zenrodor.formhabit.login.activity;

import android.content.Intent;

import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * Answer to the register screen's code request (the code comes SpanUtils.encode'd): the code step
 * opens with the phone, the password and the expected code, for request 1001 so its 1100 result
 * comes back here.
 */
class RegisterSendCodeCallback extends ResponseHandler<String> {
    private final RegisterActivity activity;

    RegisterSendCodeCallback(RegisterActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String encodedCode) {
        activity.dismissAllDialogs();
        Intent intent = new Intent(activity, RegisterSecondActivity.class);
        // Phone and password are read as they stand when the answer arrives, not when the request
        // was sent.
        intent.putExtra("phone", activity.phone);
        intent.putExtra("pwd", activity.password);
        // Passed on exactly as received; the code step compares against it in this form.
        intent.putExtra("verify_code", encodedCode);
        // Started from this activity so its own result handler receives the 1100.
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        super.onFailure(error);
    }
}
