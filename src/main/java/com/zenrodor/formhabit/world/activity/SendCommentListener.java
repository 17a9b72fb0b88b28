/*
 * Click handler for the comment send button on the picture detail screen. It trims the activity's
 * comment input, then either shows a message or calls sendComment.
 */
package com.zenrodor.formhabit.world.activity;

import android.text.TextUtils;
import android.view.View;

/** "Send": an empty comment is refused, anything else is sent. */
class SendCommentListener implements View.OnClickListener {
    private final FeedDetailImageActivity activity;

    SendCommentListener(FeedDetailImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Because of the trim, input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(activity.commentInput.getText().toString().trim())) {
            activity.showMessage("评论内容不能为空");
            return;
        }
        activity.sendComment();
    }
}
