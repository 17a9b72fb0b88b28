package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Back button of the title with a right text button: closes the screen.
 */
class TitleBackListener implements View.OnClickListener {

    private final BaseActivity activity;

    TitleBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes without setting a result, so a waiting caller gets RESULT_CANCELED.
        activity.finish();
    }
}
