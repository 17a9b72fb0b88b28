package com.zenrodor.formhabit.login.activity;

import android.view.View;

/**
 * The guide's login button: opens LoginActivity for request 1001, whose 1200/1100 result closes
 * the guide.
 */
class LoginClickListener implements View.OnClickListener {
    private final GuideActivity activity;

    LoginClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request 1001: a 1200 result after login or a 1100 result after registration finishes the
        // guide.
        activity.startPageForResult(LoginActivity.class, 1001);
    }
}
