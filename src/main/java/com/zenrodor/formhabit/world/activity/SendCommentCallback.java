/*
 * Folds a successfully posted comment into the image feed detail screen: the comment built before
 * sending is appended, the count raised, the list redrawn and the input cleared.
 */
package com.zenrodor.formhabit.world.activity;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.FeedComment;
import com.zenrodor.formhabit.util.KeyboardUtil;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of the comment request: the comment, with the id the server gave it, joins the feed's
 * comment lines; the box is emptied and the next comment is no reply.
 */
class SendCommentCallback extends ResponseHandler<FeedComment> {
    private final FeedDetailImageActivity activity;
    private final FeedComment comment;

    SendCommentCallback(FeedDetailImageActivity activity, FeedComment comment) {
        super(activity);
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(FeedComment result) {
        activity.dismissAllDialogs();
        // Without a result the comment is still shown, only lacking the server's fcId.
        if (result != null) {
            comment.setFcId(result.getFcId());
        }
        ArrayList<FeedComment> comments = activity.feedInfo.getFeedCommentList();
        // A feed without a comment list gets a new empty one set on it before the append.
        if (comments == null) {
            comments = new ArrayList<FeedComment>();
            activity.feedInfo.setFeedCommentList(comments);
        }
        comments.add(comment);
        activity.feedInfo.setFeedCommentNums(activity.feedInfo.getFeedCommentNums() + 1);
        // Setting RESULT_FEED_CHANGED lets the screen that opened this one know the feed differs,
        // e.g. one more comment.
        activity.setResult(FeedDetailCallback.RESULT_FEED_CHANGED);
        activity.showComments();
        activity.commentInput.setText("");
        activity.commentInput.setHint(R.string.world_comment_hint);
        activity.replyPosition = -1;
        KeyboardUtil.hideKeyboard(activity.commentInput, activity);
    }

    @Override
    public void onFailure(String error) {
        activity.dismissAllDialogs();
        super.onFailure(error);
    }
}
