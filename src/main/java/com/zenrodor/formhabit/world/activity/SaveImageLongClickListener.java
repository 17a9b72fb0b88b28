package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** A long press on the loaded picture saves it to the phone. */
class SaveImageLongClickListener implements View.OnLongClickListener {
    private final ViewDetailActivity activity;

    SaveImageLongClickListener(ViewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Nothing loaded yet: the press is left unhandled and nothing is saved.
        if (activity.bitmap == null) {
            return false;
        }
        activity.saveBitmap(activity, activity.bitmap);
        return true;
    }
}
