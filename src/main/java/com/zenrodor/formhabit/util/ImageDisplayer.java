package com.zenrodor.formhabit.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture from a URL in an ImageView through Universal Image Loader (initialised by
 * JianMaiApplication), cached in memory and on disk.
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static synchronized ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer();
        }
        return instance;
    }

    /** defaultResId is shown while loading and on failure; 0 shows nothing. */
    public void display(String url, ImageView imageView, int defaultResId) {
        // The options are built on each call because defaultResId is part of them. The same
        // resource serves loading, an empty URL and failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // This needs the loader initialised first, as the class comment says.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
