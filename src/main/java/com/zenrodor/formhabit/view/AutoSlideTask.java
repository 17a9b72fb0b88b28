package com.zenrodor.formhabit.view;

/**
 * Timer step of the banner: moves to the next slide (wrapping round) and lets the main thread
 * turn the page. Before any slide exists it does nothing.
 */
class AutoSlideTask implements Runnable {
    private final SlideShowView slideShow;

    AutoSlideTask(SlideShowView slideShow) {
        this.slideShow = slideShow;
    }

    @Override
    public void run() {
        int count = slideShow.imageViews.size();
        if (count == 0) {
            return;
        }
        // Wraps round: with four slides, slide 3 goes to 0.
        slideShow.currentPage = (slideShow.currentPage + 1) % count;
        // The page itself is turned by the handler, on the main thread.
        slideShow.slideHandler.sendEmptyMessage(0);
    }
}
