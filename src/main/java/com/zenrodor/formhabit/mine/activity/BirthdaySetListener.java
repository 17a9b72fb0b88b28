/*
 * Takes a date chosen in the picker into the profile activity's shared state: the stored year,
 * month and day, the shown text, the user object, and the dirty flag that marks the profile as
 * edited.
 */
package com.zenrodor.formhabit.mine.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Keeps the picked date (the next picker opens on it) and shows it as the birthday, e.g.
 * "1990-05-20".
 */
class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
    private final UselessProfileActivity activity;

    BirthdaySetListener(UselessProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.birthYear = year;
        activity.birthMonth = monthOfYear;
        activity.birthDay = dayOfMonth;
        // The picker's month is zero-based, so May arrives as 4 and is printed as 05; Locale.US
        // keeps the digits ASCII.
        String birthday = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        activity.birthdayView.setText(birthday);
        activity.userInfo.setUserBirthday(birthday);
        activity.dirty = true;
    }
}
