package com.zenrodor.formhabit.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the nickname within MAX_LENGTH characters: longer input is cut back, the cursor at the
 * end.
 */
class NickNameWatcher implements TextWatcher {
    static final int MAX_LENGTH = 16;

    private final ProfileActivity activity;

    NickNameWatcher(ProfileActivity activity) {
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
        // Counts Java chars, so 20 typed characters are cut back to the first 16.
        if (s.length() > MAX_LENGTH) {
            // Deleting inside afterTextChanged calls this watcher again; the second pass sees
            // length 16 and leaves the text alone.
            s.delete(MAX_LENGTH, s.length());
            // The cut can leave the cursor beyond the text, so it is put at the end.
            activity.nickNameEdit.setSelection(s.length());
        }
    }
}
