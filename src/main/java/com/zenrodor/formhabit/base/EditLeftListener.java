package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Left area around the back arrow of the edit title: closes the screen.
 */
class EditLeftListener implements View.OnClickListener {

    private final BaseActivity activity;

    EditLeftListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does the same as the arrow, so a tap beside it also closes.
        activity.finish();
    }
}
