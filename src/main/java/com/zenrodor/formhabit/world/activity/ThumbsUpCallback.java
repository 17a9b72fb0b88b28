/*
 * Updates the feed locally once the thumbs-up request succeeds, so the screen can redraw without
 * reloading. The user's entries are first stripped from the list. Then the state flips, the count
 * is adjusted, the result is marked as changed and the owning screen's showThumbsUp redraws the
 * row.
 */
package com.zenrodor.formhabit.world.activity;

import android.app.Activity;

import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;
import com.zenrodor.formhabit.util.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Answer of the thumbs-up request: flips the feed's state, adds the user to the front of its
 * thumbs-up list (once) or takes the user out, adjusts the count and redraws the row.
 */
class ThumbsUpCallback extends ResponseHandler<Object> {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;
    private final FeedInfoRes feed;

    ThumbsUpCallback(FeedDetailActivity detail, FeedInfoRes feed) {
        super(detail);
        this.detail = detail;
        this.feed = feed;
    }

    ThumbsUpCallback(FeedDetailImageActivity imageDetail, FeedInfoRes feed) {
        super(imageDetail);
        this.imageDetail = imageDetail;
        this.feed = feed;
    }

    @Override
    public void onSuccess(Object result) {
        Activity activity = detail != null ? detail : imageDetail;
        String userId = UserSession.getUserId(activity);
        ArrayList<UserInfo> stars = feed.getFeedStarsList();
        if (stars == null) {
            stars = new ArrayList<UserInfo>();
            feed.setFeedStarsList(stars);
        }
        boolean wasThumbsUp = feed.isThumbsUp();
        int removed = 0;
        // Every entry with the user's id is removed before either branch, so a stale duplicate
        // never survives. With a null user id, nothing is removed.
        for (Iterator<UserInfo> it = stars.iterator(); it.hasNext(); ) {
            UserInfo star = it.next();
            if (userId != null && userId.equals(star.getUserId())) {
                it.remove();
                removed++;
            }
        }
        if (wasThumbsUp) {
            feed.setThumbsUp(false);
            // The count is clamped at zero, so a count already at 0 does not go negative.
            feed.setFeedStarsNums(Math.max(0, feed.getFeedStarsNums() - 1));
        } else {
            UserInfo self = UserSession.getUserInfo(activity);
            UserInfo star = new UserInfo();
            star.setUserId(userId);
            star.setUserNickName(self.getUserNickName());
            star.setUserAvatarImageId(self.getUserAvatarImageId());
            stars.add(0, star);
            feed.setThumbsUp(true);
            // The count loses the stale entries that were removed and gains one. For example, a
            // count of 5 with the user listed once gives 5 - 1 + 1 = 5.
            feed.setFeedStarsNums(feed.getFeedStarsNums() - removed + 1);
        }
        // Tells the screen that started this one that the feed changed.
        activity.setResult(FeedDetailCallback.RESULT_FEED_CHANGED);
        if (detail != null) {
            detail.showThumbsUp();
        } else {
            imageDetail.showThumbsUp();
        }
    }
}
