package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

/** Download progress of the viewer's picture, shown in percent once the size is known. */
class DetailImageProgressListener implements ImageLoadingProgressListener {
    private final ViewDetailActivity activity;

    DetailImageProgressListener(ViewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // An unknown size (0 or less) leaves the bar as it is and avoids dividing by zero.
        if (total <= 0) {
            return;
        }
        activity.progress.setIndeterminate(false);
        // Computed in long: 31457280 of 62914560 bytes gives 50, while current * 100 in int would
        // overflow.
        activity.progress.setProgress((int) (current * 100L / total));
    }
}
