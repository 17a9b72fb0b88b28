package com.zenrodor.formhabit.habit.allhabits;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * The habits of one category from the server: cached per category and shown in the grid.
 */
class CategoryCallback extends ResponseHandler<String> {
    private final CategoryFragment frag;

    CategoryCallback(CategoryFragment frag) {
        super(frag.getActivity());
        this.frag = frag;
    }

    @Override
    public void onSuccess(String json) {
        // The answer can arrive after the fragment left its activity; then nothing is parsed,
        // cached or shown.
        if (frag.getActivity() == null) {
            return;
        }
        frag.habits = (ArrayList<HabitInfo>) JSON.parseArray(json, HabitInfo.class);
        // The raw JSON is cached per category index, e.g. "getOneCategoryHabit2" for index 2.
        frag.cache.put("getOneCategoryHabit" + frag.index, json);
        frag.setupAdapter();
    }
}
