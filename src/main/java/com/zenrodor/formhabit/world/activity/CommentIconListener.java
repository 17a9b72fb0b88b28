package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.zenrodor.formhabit.R;

/** The comment icon: opens the comment box for a comment on the feed itself (no reply). */
class CommentIconListener implements View.OnClickListener {
    private final FeedDetailImageActivity activity;

    CommentIconListener(FeedDetailImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // -1 means the next comment answers no comment line, so the hint goes back to the plain
        // one.
        activity.replyPosition = -1;
        activity.commentInput.setHint(R.string.world_comment_hint);
        FeedDetailHandler.openCommentInput(activity, activity.commentInput);
    }
}
