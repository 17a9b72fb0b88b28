package com.zenrodor.formhabit.world.activity;

import android.view.View;

import com.zenrodor.formhabit.R;

/**
 * A comment line: one's own comment offers deletion, another's starts a reply. A tap that hit a
 * name in the line (which opens that user) is not taken as a tap on the line.
 */
class CommentItemClickListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;
    private final int index;

    CommentItemClickListener(FeedDetailActivity detail, int index) {
        this.detail = detail;
        this.index = index;
    }

    CommentItemClickListener(FeedDetailImageActivity imageDetail, int index) {
        this.imageDetail = imageDetail;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // A name listener sets this flag during the same tap. It is cleared here so the next tap
        // on the line counts again.
        if (Boolean.TRUE.equals(v.getTag(R.id.world_name_clicked))) {
            v.setTag(R.id.world_name_clicked, null);
            return;
        }
        // Only one of the two activities is set, by whichever constructor was used.
        if (detail != null) {
            detail.onCommentClick(detail.feedInfo, index);
        } else {
            imageDetail.showCommentMenu(imageDetail.feedInfo, index);
        }
    }
}
