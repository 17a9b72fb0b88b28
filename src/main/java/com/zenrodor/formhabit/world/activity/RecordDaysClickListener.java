/*
 * Opens the feed publisher's page from either detail screen by passing the feed's publisher object
 * to AvatarClickListener.openUser.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

/** The publisher's record days lead to the publisher's page. */
class RecordDaysClickListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    RecordDaysClickListener(FeedDetailActivity detail) {
        this.detail = detail;
    }

    RecordDaysClickListener(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public void onClick(View v) {
        // The publisher is read from feedInfo at tap time, so it reflects the latest loaded feed.
        if (detail != null) {
            AvatarClickListener.openUser(detail, detail.feedInfo.getPublisherBO());
        } else {
            AvatarClickListener.openUser(imageDetail, imageDetail.feedInfo.getPublisherBO());
        }
    }
}
