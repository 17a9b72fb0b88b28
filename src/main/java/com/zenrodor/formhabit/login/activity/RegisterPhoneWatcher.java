package com.zenrodor.formhabit.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the register screen's phone in step with its field, so the code callback sends on the
 * number shown.
 */
class RegisterPhoneWatcher implements TextWatcher {
    private final RegisterActivity activity;

    RegisterPhoneWatcher(RegisterActivity activity) {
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
        // Written on every edit, so phone always matches the field, an empty field included.
        activity.phone = s.toString();
    }
}
