/*
 * Reacts to the image loader's events for the full-screen viewer, toggling its progress bar and
 * handing over the finished bitmap.
 */
package com.zenrodor.formhabit.world.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/** Loading of the viewer's picture: keeps the bitmap for saving and hides the progress when done. */
class DetailImageLoadingListener implements ImageLoadingListener {
    private final ViewDetailActivity activity;

    DetailImageLoadingListener(ViewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        activity.progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load hides the progress and warns with a toast, leaving activity.bitmap as it
        // was.
        activity.progress.setVisibility(View.GONE);
        Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a completed load sets the bitmap; while it stays null the long-press saver returns
        // without saving.
        activity.bitmap = loadedImage;
        activity.progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        activity.progress.setVisibility(View.GONE);
    }
}
