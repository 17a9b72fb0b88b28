package com.zenrodor.formhabit.habit.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * A habit's rank from the server: cached per habit, the pull spinner ends and the list shows.
 * A failure shows its message and ends the spinner.
 */
class RankCallback extends ResponseHandler<String> {
    private final HabitRankFrag frag;

    RankCallback(HabitRankFrag frag) {
        super(frag.activity);
        this.frag = frag;
    }

    @Override
    public void onSuccess(String json) {
        if (frag.getActivity() == null) {
            return;
        }
        frag.users = (ArrayList<UserInfo>) JSON.parseArray(json, UserInfo.class);
        // The key carries the habit id, so each habit keeps its own rank list.
        frag.cache.put("getHabitRank" + frag.habit.getHabitId(), json);
        // The spinner ends before the list is shown, whatever the list holds.
        frag.listView.onRefreshComplete();
        frag.showUsers();
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        // A failure can come before the list view exists; then there is no spinner to end.
        if (frag.listView != null) {
            frag.listView.onRefreshComplete();
        }
    }
}
