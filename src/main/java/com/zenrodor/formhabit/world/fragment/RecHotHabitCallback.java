package com.zenrodor.formhabit.world.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of requestHotHabit: the header has three habit tiles, so the section is cached and shown
 * once the server names at least three hot habits.
 */
class RecHotHabitCallback extends ResponseHandler<String> {
    private final RecFeedsFrag fragment;

    RecHotHabitCallback(RecFeedsFrag fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        ArrayList<HabitInfo> habits = (ArrayList<HabitInfo>) JSON.parseArray(result, HabitInfo.class);
        // A detached fragment or fewer than three habits leaves the section hidden and the cache
        // unchanged, so the cache never holds a shorter list.
        if (fragment.getView() == null || habits == null || habits.size() < 3) {
            return;
        }
        fragment.cache.put("getHotHabit", result);
        fragment.hotHabits = habits;
        fragment.getView().findViewById(R.id.ll_hot_habite).setVisibility(View.VISIBLE);
        fragment.bindHabits();
    }

    @Override
    public void onFailure(String error) {
        // The header simply stays without hot habits; the feed list reports its own errors.
    }
}
