/*
 * Copies the feed text to the system clipboard on a long press, working for either detail screen
 * through whichever activity reference is set.
 */
package com.zenrodor.formhabit.world.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenrodor.formhabit.bean.FeedInfoRes;

/** A long press on the feed text copies it. */
class ContentLongClickListener implements View.OnLongClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    ContentLongClickListener(FeedDetailActivity detail) {
        this.detail = detail;
    }

    ContentLongClickListener(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only one of the two fields is set, by whichever constructor was used; the other stays
        // null.
        Activity activity = detail != null ? detail : imageDetail;
        FeedInfoRes feed = detail != null ? detail.feedInfo : imageDetail.feedInfo;
        // Returning false when there is no feed or no text leaves the long press unhandled, so no
        // copy or toast happens.
        if (feed == null || TextUtils.isEmpty(feed.getFeedContent())) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("feed", feed.getFeedContent()));
        Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
        return true;
    }
}
