/*
 * Dismisses the delete confirmation without deleting and clears the pending reply target on
 * whichever detail screen built it.
 */
package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.zenrodor.formhabit.socialaccount.ConfirmDialog;

/** "Cancel" in the confirmation: closes it; the next comment is no reply to one's own. */
class DeleteCancelListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;
    private final ConfirmDialog dialog;

    DeleteCancelListener(FeedDetailActivity detail, ConfirmDialog dialog) {
        this.detail = detail;
        this.dialog = dialog;
    }

    DeleteCancelListener(FeedDetailImageActivity imageDetail, ConfirmDialog dialog) {
        this.imageDetail = imageDetail;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // detail is null only when the image-screen constructor was used, so exactly one of the
        // two reply fields is reset to -1.
        if (detail != null) {
            detail.replyIndex = -1;
        } else {
            imageDetail.replyPosition = -1;
        }
    }
}
