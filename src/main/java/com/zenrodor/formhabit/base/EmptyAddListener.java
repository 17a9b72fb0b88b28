package com.zenrodor.formhabit.base;

import android.view.View;
import android.widget.TextView;

/**
 * Image of an empty view added by addEmptyView: pulses the image, then does what the text tap does.
 */
class EmptyAddListener implements View.OnClickListener {

    private final BaseActivity host;
    private final TextView emptyTxt;

    EmptyAddListener(BaseActivity host, TextView emptyTxt) {
        this.host = host;
        this.emptyTxt = emptyTxt;
    }

    @Override
    public void onClick(View v) {
        // The tapped image is the view that pulses. The text's click runs once the pulse ends.
        host.playClickAnimation(v, emptyTxt);
    }
}
