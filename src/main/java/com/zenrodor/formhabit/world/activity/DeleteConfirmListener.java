/*
 * Carries the feed and comment index from the delete confirmation to the screen's deleteComment,
 * once the user agrees.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.socialaccount.ConfirmDialog;

/** "Delete" in the confirmation: closes it and deletes the comment. */
class DeleteConfirmListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;
    private final FeedInfoRes feed;
    private final int index;
    private final ConfirmDialog dialog;

    DeleteConfirmListener(FeedDetailActivity detail, FeedInfoRes feed, int index, ConfirmDialog dialog) {
        this.detail = detail;
        this.feed = feed;
        this.index = index;
        this.dialog = dialog;
    }

    DeleteConfirmListener(FeedDetailImageActivity imageDetail, FeedInfoRes feed, int index, ConfirmDialog dialog) {
        this.imageDetail = imageDetail;
        this.feed = feed;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the delete request starts, so it is closed whatever the
        // request's outcome.
        dialog.dismiss();
        // Exactly one screen field is non-null, set by the constructor used, and that screen's
        // deleteComment gets the same feed and index.
        if (detail != null) {
            detail.deleteComment(feed, index);
        } else {
            imageDetail.deleteComment(feed, index);
        }
    }
}
