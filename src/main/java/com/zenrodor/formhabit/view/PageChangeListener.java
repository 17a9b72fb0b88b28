/*
 * Records the page a SlideShowView's pager settles on, in currentPage, which SlideHandler reads
 * when it turns the banner, and redraws the dots so that only the dot at that index shows the
 * focused image.
 */
package com.zenrodor.formhabit.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zenrodor.formhabit.R;

/** Keeps the banner's current page and lights its dot. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final SlideShowView slideShow;

    PageChangeListener(SlideShowView slideShow) {
        this.slideShow = slideShow;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        slideShow.currentPage = position;
        // Dots are matched to pages by list index, and each entry of dotViews must be an ImageView
        // for the cast.
        for (int i = 0; i < slideShow.dotViews.size(); i++) {
            ((ImageView) slideShow.dotViews.get(i)).setImageResource(
                    i == position ? R.drawable.world_dot_focused : R.drawable.world_dot_normal);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
