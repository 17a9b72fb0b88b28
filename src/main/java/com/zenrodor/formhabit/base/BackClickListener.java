package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Back button of the default title: closes the screen.
 */
class BackClickListener implements View.OnClickListener {

    private final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ends this screen only. A waiting caller gets RESULT_CANCELED unless a result was set
        // earlier.
        activity.finish();
    }
}
