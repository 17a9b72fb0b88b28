package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Back arrow of the edit title: closes the screen.
 */
class EditBackListener implements View.OnClickListener {

    private final BaseActivity activity;

    EditBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes without setting a result, so a waiting caller gets RESULT_CANCELED unless one was
        // set.
        activity.finish();
    }
}
