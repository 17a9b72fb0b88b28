package com.zenrodor.formhabit.world.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenrodor.formhabit.R;

/**
 * Message 1000 (sent when the details open with "show_key_board") opens the comment box with the
 * keyboard once the layout exists.
 */
class FeedDetailHandler extends Handler {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    FeedDetailHandler(FeedDetailActivity detail) {
        this.detail = detail;
    }

    FeedDetailHandler(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1000) {
            return;
        }
        // commentInput is null until the views exist. Then the message does nothing.
        if (detail != null && detail.commentInput != null) {
            openCommentInput(detail, detail.commentInput);
        } else if (imageDetail != null && imageDetail.commentInput != null) {
            openCommentInput(imageDetail, imageDetail.commentInput);
        }
    }

    /** Shows the comment bar, puts the cursor in the box and brings up the keyboard. */
    static void openCommentInput(Activity activity, EditText commentInput) {
        // The bar is made visible first, because a hidden view cannot take focus or the keyboard.
        activity.findViewById(R.id.v_comment_input).setVisibility(View.VISIBLE);
        commentInput.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the service, the box gets focus but no keyboard.
        if (manager != null) {
            manager.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
