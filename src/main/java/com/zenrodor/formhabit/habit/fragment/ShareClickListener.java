/*
 * Opens the share screen for a joined habit. The share text is built from the app name, the
 * habit's name and its total days, and the picture and content come from AppConfig.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.content.Intent;
import android.view.View;

import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.socialaccount.ShareActivity;

/**
 * "分享" on the joined habit: opens the share screen with the habit and its days.
 */
class ShareClickListener implements View.OnClickListener {
    private final JoinedHabitDetailFrag frag;

    ShareClickListener(JoinedHabitDetailFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // A fragment that is no longer attached has no activity to build the intent from, so the
        // tap does nothing.
        if (frag.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(frag.getActivity(), ShareActivity.class);
        // The habit's name and day count are read when the button is tapped. For example, a habit
        // at uhTotaldays 12 is shared as 12 days.
        intent.putExtra("share_content", "我在" + AppConfig.APP_NAME + "坚持「" + frag.habitInfo.getHabitName()
                + "」已经" + frag.habitInfo.getUhTotaldays() + "天了," + AppConfig.SHARE_CONTENT);
        intent.putExtra("share_pic_url", AppConfig.SHARE_IMAGE_URL);
        intent.putExtra("share_target_url", "");
        intent.putExtra("share_platform", 1);
        frag.startActivity(intent);
    }
}
