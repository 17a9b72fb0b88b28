package com.zenrodor.formhabit.mine.activity;

import android.view.View;

/**
 * The back icon of the user page closes it.
 */
class BackClickListener implements View.OnClickListener {
    private final UserInfoActivity activity;

    BackClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing here returns to the list that opened the page, which then fetches again.
        activity.finish();
    }
}
