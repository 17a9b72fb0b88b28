/*
 * Handles the answer to a comment delete on the image feed detail screen, editing the held feed in
 * place rather than fetching it again.
 */
package com.zenrodor.formhabit.world.activity;

import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.util.ResponseHandler;

/** Answer of deleteComment: the comment line goes away. */
class DeleteCommentCallback extends ResponseHandler<Object> {
    private final FeedDetailImageActivity activity;
    private final FeedInfoRes feed;
    private final int index;

    DeleteCommentCallback(FeedDetailImageActivity activity, FeedInfoRes feed, int index) {
        super(activity);
        this.activity = activity;
        this.feed = feed;
        this.index = index;
    }

    @Override
    public void onSuccess(Object result) {
        activity.dismissAllDialogs();
        // Removal happens only when the list exists and index is below its size, e.g. index 2 of a
        // three-comment list; the count then drops by one but never below zero.
        if (feed.getFeedCommentList() != null && index < feed.getFeedCommentList().size()) {
            feed.getFeedCommentList().remove(index);
            feed.setFeedCommentNums(Math.max(0, feed.getFeedCommentNums() - 1));
        }
        activity.replyPosition = -1;
        activity.setResult(FeedDetailCallback.RESULT_FEED_CHANGED);
        activity.showComments();
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        super.onFailure(error);
    }
}
