/*
 * Starts ShareActivity with text, picture, target and platform extras for a feed. The click
 * listener serves either detail screen, and the share icon listeners call the static share method
 * directly.
 */
package com.zenrodor.formhabit.world.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.socialaccount.ShareActivity;

/** The share area: opens the share screen with the feed's text and picture. */
class ShareClickListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    ShareClickListener(FeedDetailActivity detail) {
        this.detail = detail;
    }

    ShareClickListener(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public void onClick(View v) {
        // Each constructor sets only one of the two fields, so the non-null one names the screen.
        if (detail != null) {
            share(detail, detail.feedInfo);
        } else {
            share(imageDetail, imageDetail.feedInfo);
        }
    }

    /** Shares through the share screen (platform 1, Weibo), as the other share entries do. */
    static void share(Activity activity, FeedInfoRes feed) {
        Intent intent = new Intent(activity, ShareActivity.class);
        // The text falls back from the feed content to the habit name, and then to the app's
        // default share text.
        String content = TextUtils.isEmpty(feed.getFeedContent()) ? feed.getHabitName() : feed.getFeedContent();
        intent.putExtra("share_content", content == null ? AppConfig.SHARE_CONTENT : content);
        String imageId = feed.getFeedImageId();
        // An image id that is empty or "0" means there is no picture, so the default share image
        // is used. A full http(s) address is passed as it is, and any other id is appended to a
        // fixed image host.
        intent.putExtra("share_pic_url", !TextUtils.isEmpty(imageId) && !"0".equals(imageId)
                ? (imageId.startsWith("http://") || imageId.startsWith("https://") ? imageId : "http://img.photos.example/" + imageId) : AppConfig.SHARE_IMAGE_URL);
        intent.putExtra("share_target_url", "http://www.sample-app.example/app/");
        intent.putExtra("share_platform", 1);
        activity.startActivity(intent);
    }
}
