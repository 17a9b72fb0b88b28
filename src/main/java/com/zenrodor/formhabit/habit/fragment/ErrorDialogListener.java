package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

/**
 * "数据异常,点击刷新" on the joined habit: takes the view away and asks for the feeds again.
 */
class ErrorDialogListener implements View.OnClickListener {
    private final JoinedHabitDetailFrag frag;

    ErrorDialogListener(JoinedHabitDetailFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // Same removal as on the rank page: the child of ll_frag_main_body holding v goes, then
        // the feed is requested again.
        EmptyRefreshListener.removeEmptyView(v);
        frag.requestFeed();
    }
}
