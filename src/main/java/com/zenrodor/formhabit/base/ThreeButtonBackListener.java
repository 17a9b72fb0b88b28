package com.zenrodor.formhabit.base;

import android.view.View;

/**
 * Back area (the unclickable back arrow) of the three-button title: closes the screen.
 */
class ThreeButtonBackListener implements View.OnClickListener {

    private final BaseActivity activity;

    ThreeButtonBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This area stands in for the arrow, which takes no clicks.
        activity.finish();
    }
}
