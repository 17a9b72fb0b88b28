/*
 * Starts the image viewer for the current feed from either detail screen, passing the feed's image
 * id and feed id as extras.
 */
package com.zenrodor.formhabit.world.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenrodor.formhabit.bean.FeedInfoRes;

/** The feed picture opens the full-screen image viewer. */
class FeedImageClickListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    FeedImageClickListener(FeedDetailActivity detail) {
        this.detail = detail;
    }

    FeedImageClickListener(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public void onClick(View v) {
        Activity activity = detail != null ? detail : imageDetail;
        // feedInfo is read at click time, so a feed reloaded by the detail request is the one
        // used.
        FeedInfoRes feed = detail != null ? detail.feedInfo : imageDetail.feedInfo;
        // Any change to these extra keys must be matched where ViewDetailActivity reads its
        // intent.
        Intent intent = new Intent(activity, ViewDetailActivity.class);
        intent.putExtra("viewdetail_image_url", feed.getFeedImageId());
        intent.putExtra("viewdetail_feedId", feed.getFeedId());
        activity.startActivity(intent);
    }
}
