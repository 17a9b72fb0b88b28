/*
 * Opens the profile of a comment's author from the image feed detail screen, building a minimal
 * user from the comment's author fields.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.FeedComment;
import com.zenrodor.formhabit.bean.UserInfo;

/** The commenter's name in a comment line opens that user's page; the line itself then ignores the tap. */
class CommentNickClickListener implements View.OnClickListener {
    private final FeedDetailImageActivity activity;
    private final FeedComment comment;
    private final TextView line;

    CommentNickClickListener(FeedDetailImageActivity activity, FeedComment comment, TextView line) {
        this.activity = activity;
        this.comment = comment;
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        // The flag must be set on the whole line before opening the user, so the line's own click
        // listener sees it and skips the reply or delete action.
        line.setTag(R.id.world_name_clicked, Boolean.TRUE);
        UserInfo user = new UserInfo();
        user.setUserId(comment.getUserId());
        user.setUserNickName(comment.getUserNickName());
        user.setUserAvatarImageId(comment.getUserAvatarImageId());
        AvatarClickListener.openUser(activity, user);
    }
}
