package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Left area around the back arrow of the search title: closes the screen.
 */
class SearchLeftListener implements View.OnClickListener {

    private final BaseActivity activity;

    SearchLeftListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does the same as the arrow, so a tap beside it also closes.
        activity.finish();
    }
}
