package com.zenrodor.formhabit.base;

import android.view.View;
import android.widget.TextView;

/**
 * Image of the empty view shown by showEmptyView: pulses the image, then does what the text tap does.
 */
class EmptyImageClickListener implements View.OnClickListener {

    private final BaseFragment host;
    private final TextView emptyTxt;

    EmptyImageClickListener(BaseFragment host, TextView emptyTxt) {
        this.host = host;
        this.emptyTxt = emptyTxt;
    }

    @Override
    public void onClick(View v) {
        // The tapped image is the view that pulses. The text's click runs once the pulse ends.
        host.playClickAnimation(v, emptyTxt);
    }
}
