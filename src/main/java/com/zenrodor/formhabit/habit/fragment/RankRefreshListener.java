package com.zenrodor.formhabit.habit.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the rank list down asks the server for the rank again.
 */
class RankRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final HabitRankFrag frag;

    RankRefreshListener(HabitRankFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Ending the spinner is left to RankCallback, on either outcome.
        frag.fetchRank();
    }
}
