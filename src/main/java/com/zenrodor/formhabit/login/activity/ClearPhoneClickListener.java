package com.zenrodor.formhabit.login.activity;

import android.view.View;

/**
 * The clear icon beside the login phone field: empties the field.
 */
class ClearPhoneClickListener implements View.OnClickListener {
    private final LoginActivity activity;

    ClearPhoneClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any TextWatcher on the field sees this change just as it would see typed input.
        activity.phoneEdit.setText("");
    }
}
