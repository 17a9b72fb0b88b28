/*
 * Closes the picture detail screen by calling finish when the title bar back button is tapped.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** Title back button of the picture details. */
class TitleBackListener implements View.OnClickListener {
    private final FeedDetailImageActivity activity;

    TitleBackListener(FeedDetailImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
