package com.zenrodor.formhabit.base;

import android.view.View;
import android.widget.TextView;

/**
 * The whole left area of the default title does what its back text does.
 */
class TitleTextListener implements View.OnClickListener {

    private final TextView leftTxt;

    TitleTextListener(BaseActivity activity, TextView leftTxt) {
        this.leftTxt = leftTxt;
    }

    @Override
    public void onClick(View v) {
        // Forwarding the click makes the whole left area act exactly like its back text.
        leftTxt.performClick();
    }
}
