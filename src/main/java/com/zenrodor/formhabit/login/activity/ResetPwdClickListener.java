package com.zenrodor.formhabit.login.activity;

import android.view.View;

/**
 * The guide's "forgot password" button: opens ResetActivity for request 1001.
 */
class ResetPwdClickListener implements View.OnClickListener {
    private final GuideActivity activity;

    ResetPwdClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses request 1001, the same code the login button uses.
        activity.startPageForResult(ResetActivity.class, 1001);
    }
}
