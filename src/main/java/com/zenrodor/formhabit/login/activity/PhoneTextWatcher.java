package com.zenrodor.formhabit.login.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the login phone field's clear icon while the field holds text and hides it when empty.
 */
class PhoneTextWatcher implements TextWatcher {
    private final LoginActivity activity;

    PhoneTextWatcher(LoginActivity activity) {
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
        // GONE rather than INVISIBLE, so the icon takes no room while hidden; TextUtils.isEmpty
        // treats null and length 0 alike.
        activity.clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
