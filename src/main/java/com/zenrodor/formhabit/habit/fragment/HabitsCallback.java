package com.zenrodor.formhabit.habit.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's joined habits from the server: put in the order of the cached list (the server keeps
 * no order; habits the cache lacks come last), cached for the next start and shown. A failure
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
        // The fragment may be detached when the answer arrives; then nothing is stored or shown.
        if (frag.getActivity() == null) {
            return;
        }
        List<HabitInfo> fresh = JSON.parseArray(json, HabitInfo.class);
        ArrayList<HabitInfo> ordered = new ArrayList<HabitInfo>();
        String cached = frag.cache.get("getMyHabits");
        if (cached != null) {
            // Walks the cached order and takes the fresh habit with the same id; contains keeps
            // each fresh habit once even if the cache lists an id twice.
            for (HabitInfo old : JSON.parseArray(cached, HabitInfo.class)) {
                for (HabitInfo habit : fresh) {
                    if (habit.getHabitId().equals(old.getHabitId()) && !ordered.contains(habit)) {
                        ordered.add(habit);
                    }
                }
            }
        }
        // Fresh habits the cache lacks follow in server order, e.g. cache [B, A] and fresh [A, B,
        // C] give [B, A, C]; cached ids the server dropped vanish.
        for (HabitInfo habit : fresh) {
            if (!ordered.contains(habit)) {
                ordered.add(habit);
            }
        }
        frag.habits = ordered;
        frag.cache.put("getMyHabits", JSON.toJSONString(ordered));
        frag.showHabits();
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        // Only a first load with no list on screen draws the page; a list already shown stays as
        // it was.
        if (frag.getActivity() != null && frag.listView == null) {
            frag.showHabits();
        }
    }
}
