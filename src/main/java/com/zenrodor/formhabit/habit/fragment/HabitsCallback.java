package com.zenrodor.formhabit.habit.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * The user's joined habits from the server: cached for the next start and shown. A failure
 * shows its message; with nothing on screen yet the (empty) list is shown, whose picture asks
 * again.
 */
class HabitsCallback extends ResponseHandler<String> {
    private final HabitFrag frag;

    HabitsCallback(HabitFrag frag) {
        super(frag.getActivity());
        this.frag = frag;
    }

    @Override
    public void onSuccess(String json) {
        if (frag.getActivity() == null) {
            return;
        }
        frag.habits = (ArrayList<HabitInfo>) JSON.parseArray(json, HabitInfo.class);
        frag.cache.put("getMyHabits", json);
        frag.showHabits();
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        if (frag.getActivity() != null && frag.listView == null) {
            frag.showHabits();
        }
    }
}
