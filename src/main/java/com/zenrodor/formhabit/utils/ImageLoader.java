package com.zenrodor.formhabit.utils;

import android.content.Context;
import android.widget.ImageView;

import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.util.ImageDisplayer;

/**
 * Shows a picture of the old API in an ImageView. The server sends relative addresses
 * ("/images/..."), which are taken from the server the app talks to.
 */
public class ImageLoader {

    private static ImageLoader sInstance;
    private final ImageDisplayer mDisplayer;

    private ImageLoader(Context pContext) {
        mDisplayer = ImageDisplayer.getInstance(pContext);
    }

    public static synchronized ImageLoader getInstance(Context pContext) {
        if (sInstance == null) {
            sInstance = new ImageLoader(pContext);
        }
        return sInstance;
    }

    /** pDefaultResId shows while loading and when the picture cannot be had. */
    public void displayImage(String pUrl, ImageView pImageView, int pDefaultResId) {
        // Only addresses starting with "/" get the server prefix; full URLs and null pass through.
        // "/images/a.jpg" becomes serverUrl + "/images/a.jpg", so a trailing slash on serverUrl
        // would double it.
        String _Url = pUrl != null && pUrl.startsWith("/") ? AppConfig.serverUrl + pUrl : pUrl;
        mDisplayer.display(_Url, pImageView, pDefaultResId);
    }
}
