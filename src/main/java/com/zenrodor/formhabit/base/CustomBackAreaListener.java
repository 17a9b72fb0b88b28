package com.zenrodor.formhabit.base;

import android.view.View;
import android.widget.TextView;

/**
 * The whole left area of the title with a custom back listener does what its left text does.
 */
class CustomBackAreaListener implements View.OnClickListener {

    private final TextView leftTxt;

    CustomBackAreaListener(BaseActivity activity, TextView leftTxt) {
        this.leftTxt = leftTxt;
    }

    @Override
    public void onClick(View v) {
        // Forwarding the click gives the area whatever listener the text has, so both always act
        // alike.
        leftTxt.performClick();
    }
}
