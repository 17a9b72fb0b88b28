package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Back arrow of the search title: closes the screen.
 */
class SearchBackListener implements View.OnClickListener {

    private final BaseActivity activity;

    SearchBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes without setting a result, so a waiting caller gets RESULT_CANCELED.
        activity.finish();
    }
}
