/*
 * Click handler shared by both detail screens. It calls toggleThumbsUp on whichever activity its
 * constructor received, passing that activity's feed and the feed's current thumbs-up state, which
 * decides between giving and withdrawing.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** The thumbs-up area: gives the thumbs-up, or takes it back when already given. */
class ThumbsUpClickListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    ThumbsUpClickListener(FeedDetailActivity detail) {
        this.detail = detail;
    }

    ThumbsUpClickListener(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public void onClick(View v) {
        if (detail != null) {
            detail.toggleThumbsUp(detail.feedInfo, detail.feedInfo.isThumbsUp());
        } else {
            imageDetail.toggleThumbsUp(imageDetail.feedInfo, imageDetail.feedInfo.isThumbsUp());
        }
    }
}
