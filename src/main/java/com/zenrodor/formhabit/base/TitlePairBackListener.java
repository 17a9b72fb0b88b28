package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Left side of the centre pair title: closes the screen.
 */
class TitlePairBackListener implements View.OnClickListener {

    private final BaseActivity activity;

    TitlePairBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes without setting a result, so a waiting caller gets RESULT_CANCELED.
        activity.finish();
    }
}
