/*
 * Applies the male choice to the profile activity's shown gender and user object and sets dirty;
 * the female option stores -1, so gender here is 1 or -1.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.DialogInterface;

/**
 * "男" in the gender dialog: gender "1".
 */
class MalePickListener implements DialogInterface.OnClickListener {
    private final UselessProfileActivity activity;

    MalePickListener(UselessProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.genderView.setText("男");
        activity.userInfo.setUserGender("1");
        activity.dirty = true;
    }
}
