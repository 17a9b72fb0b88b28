package com.zenrodor.formhabit.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the reset screen's phone in step with its field, so the result handed back to login
 * carries the number shown.
 */
class ResetPhoneWatcher implements TextWatcher {
    private final ResetActivity activity;

    ResetPhoneWatcher(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Written on every edit, so the phone handed back to login is always the one shown in the
        // field.
        activity.phone = s.toString();
    }
}
