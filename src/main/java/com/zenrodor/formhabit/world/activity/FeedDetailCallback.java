/*
 * Parses the raw JSON of a feed detail request into a FeedInfoRes and hands it to whichever of the
 * two detail screens asked, which then rebuilds its views.
 */
package com.zenrodor.formhabit.world.activity;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.util.ResponseHandler;

/** Answer of getFeedDetails: caches it, takes the server's feed and draws the screen again. */
class FeedDetailCallback extends ResponseHandler<String> {
    /** Result of a detail screen whose feed changed (thumbs-up, comments), for request 20001. */
    static final int RESULT_FEED_CHANGED = 20002;

    /**
     * Exactly one of these is set, chosen by the constructor; the other stays null and decides the
     * branch in onSuccess.
     */
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    FeedDetailCallback(FeedDetailActivity detail) {
        super(detail);
        this.detail = detail;
    }

    FeedDetailCallback(FeedDetailImageActivity imageDetail) {
        super(imageDetail);
        this.imageDetail = imageDetail;
    }

    @Override
    public void onSuccess(String result) {
        FeedInfoRes feed = JSON.parseObject(result, FeedInfoRes.class);
        // A null parse result ends here without caching.
        if (feed == null) {
            return;
        }
        if (detail != null) {
            // A finishing screen is left alone, so a late answer neither caches nor rebuilds views
            // that are going away.
            if (detail.isFinishing()) {
                return;
            }
            detail.dataCache.put("getFeedDetails", result);
            detail.feedInfo = feed;
            detail.initViews();
        } else {
            if (imageDetail.isFinishing()) {
                return;
            }
            imageDetail.dataCache.put("getFeedDetails", result);
            imageDetail.feedInfo = feed;
            imageDetail.bindViews();
        }
    }
}
