package com.zenrodor.formhabit.login.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The birthday picker's answer goes to the profile form (month zero-based, as the picker gives it).
 */
class BirthdayPickerListener implements DatePickerDialog.OnDateSetListener {
    private final ProfileActivity activity;

    BirthdayPickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Passed through unchanged, so the month stays zero-based: January arrives as 0 and December
     * as 11.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.setBirthday(year, monthOfYear, dayOfMonth);
    }
}
