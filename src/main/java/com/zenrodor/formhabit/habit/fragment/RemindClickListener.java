package com.zenrodor.formhabit.habit.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.activity.RemindSettingActivity;

/**
 * "提醒": opens the reminder settings of a habit, the pressed row of the habit page (closing its
 * menu) or the habit of the joined-habit screen.
 */
class RemindClickListener implements View.OnClickListener {
    /**
     * Exactly one of the two fields is set, by the constructor used; onClick picks the source by
     * which one.
     */
    private HabitFrag habitFrag;
    private JoinedHabitDetailFrag detailFrag;

    RemindClickListener(HabitFrag frag) {
        this.habitFrag = frag;
    }

    RemindClickListener(JoinedHabitDetailFrag frag) {
        this.detailFrag = frag;
    }

    @Override
    public void onClick(View v) {
        Fragment host;
        HabitInfo habit;
        if (habitFrag != null) {
            // The menu closes first, even when the activity is already gone.
            habitFrag.popupMenu.dismiss();
            host = habitFrag;
            // pageIndex is the row last long-pressed; the habit is read now, so a reload in
            // between can shift which habit it names.
            habit = habitFrag.habits.get(habitFrag.pageIndex);
        } else {
            host = detailFrag;
            habit = detailFrag.habitInfo;
        }
        if (host.getActivity() != null) {
            Intent intent = new Intent(host.getActivity(), RemindSettingActivity.class);
            intent.putExtra("select_habit", habit);
            host.startActivity(intent);
        }
    }
}
