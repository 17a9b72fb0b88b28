/*
 * Serves the banner's ImageViews from SlideShowView.imageViews to the pager, adding a view to the
 * container when its page is made and removing it when the page is dropped; each page's object is
 * the view itself.
 */
package com.zenrodor.formhabit.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The banner's slides: one image per activity, loaded from its image id when shown. */
class SlidePagerAdapter extends PagerAdapter {
    private final SlideShowView slideShow;

    SlidePagerAdapter(SlideShowView slideShow) {
        this.slideShow = slideShow;
    }

    @Override
    public int getCount() {
        return slideShow.imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same ImageView objects are reused, so a view has to be removed before it can be
        // added again.
        ImageView imageView = slideShow.imageViews.get(position);
        container.addView(imageView);
        // The tag holds the image id; an untagged view is shown as it is.
        Object imageId = imageView.getTag();
        if (imageId != null) {
            String url = String.valueOf(imageId);
            if (!url.startsWith("http://")) {
                url = "http://img.cdn.example/" + url;
            }
            slideShow.imageLoader.displayImage(url, imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
