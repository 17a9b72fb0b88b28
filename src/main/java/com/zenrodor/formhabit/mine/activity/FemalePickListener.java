/*
 * Applies the female choice to the profile activity's shown gender and user object and sets dirty;
 * MalePickListener stores 1 the same way.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.DialogInterface;

/**
 * "女" in the gender dialog: gender "-1".
 */
class FemalePickListener implements DialogInterface.OnClickListener {
    private final UselessProfileActivity activity;

    FemalePickListener(UselessProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.genderView.setText("女");
        activity.userInfo.setUserGender("-1");
        activity.dirty = true;
    }
}
