package com.zenrodor.formhabit.base;

import android.view.View;
import android.widget.TextView;

/**
 * The whole left area of the title with a right text button does what its back text does.
 */
class TitleRightTextListener implements View.OnClickListener {

    private final TextView leftTxt;

    TitleRightTextListener(BaseActivity activity, TextView leftTxt) {
        this.leftTxt = leftTxt;
    }

    @Override
    public void onClick(View v) {
        // Forwarding the click makes the whole left area act exactly like its back text.
        leftTxt.performClick();
    }
}
