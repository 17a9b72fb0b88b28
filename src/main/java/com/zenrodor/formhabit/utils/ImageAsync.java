package com.zenrodor.formhabit.utils;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zenrodor.formhabit.util.ImageDisplayer;

/**
 * Shows a picture of the device's media store, by its id, in an ImageView (loaded off the main
 * thread and cached).
 */
public class ImageAsync {

    private static ImageAsync sInstance;
    private final ImageDisplayer mDisplayer;

    private ImageAsync(Context pContext) {
        mDisplayer = ImageDisplayer.getInstance(pContext);
    }

    /**
     * Built once, with the first caller's context; later calls get the same instance whatever
     * context they pass.
     */
    public static synchronized ImageAsync getInstance(Context pContext) {
        if (sInstance == null) {
            sInstance = new ImageAsync(pContext);
        }
        return sInstance;
    }

    /** pDefaultResId (0 for none) shows while loading and when the picture cannot be read. */
    public void displayImage(long pImageId, ImageView pImageView, int pDefaultResId) {
        // The id becomes the last path segment of the external images URI, so id 42 gives
        // ".../images/media/42".
        String _Uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pImageId).toString();
        mDisplayer.display(_Uri, pImageView, pDefaultResId);
    }
}
