package com.zenrodor.formhabit.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Turns the banner to the page AutoSlideTask chose; runs on the main thread. */
class SlideHandler extends Handler {
    private final SlideShowView slideShow;

    SlideHandler(SlideShowView slideShow) {
        super(Looper.getMainLooper());
        this.slideShow = slideShow;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message carries nothing; the page is read when it is handled, on the main thread.
        if (slideShow.viewPager != null) {
            slideShow.viewPager.setCurrentItem(slideShow.currentPage);
        }
    }
}
