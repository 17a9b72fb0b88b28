package com.zenrodor.formhabit.bean;

import android.view.View;

/**
 * One piece of a comment line. With a colour and a listener set it shows as a coloured,
 * clickable span; otherwise as plain text.
 */
public class ClickableText {
    private String mText;
    /**
     * This is 0 until set, which as a colour int is transparent, so set it together with the
     * listener.
     */
    private int mTextColor;
    private View.OnClickListener mListener;

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public int getmTextColor() {
        return mTextColor;
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public View.OnClickListener getmListener() {
        return mListener;
    }

    public void setmListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }
}
