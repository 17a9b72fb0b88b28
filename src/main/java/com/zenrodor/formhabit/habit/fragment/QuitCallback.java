package com.zenrodor.formhabit.habit.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * The server let the user quit a habit: its row goes, the cache follows, and the empty view
 * comes back when no habit is left. A failure shows its message and keeps the row.
 */
class QuitCallback extends ResponseHandler<Object> {
    private final HabitFrag frag;
    private final int index;
    private final HabitInfo habit;

    QuitCallback(HabitFrag frag, int index, HabitInfo habit) {
        super(frag.activity);
        this.frag = frag;
        this.index = index;
        this.habit = habit;
    }

    @Override
    public void onSuccess(Object result) {
        // The list may have been reloaded since the tap, so the row is found by the habit's id.
        for (int i = 0; i < frag.habits.size(); i++) {
            if (frag.habits.get(i).getHabitId().equals(habit.getHabitId())) {
                frag.habits.remove(i);
                break;
            }
        }
        // The cache is rewritten even when no id matched, so it mirrors the list shown.
        frag.cache.put("getMyHabits", JSON.toJSONString(frag.habits));
        frag.adapter.notifyDataSetChanged();
        // The empty view is only shown here; nothing in this callback hides it.
        if (frag.habits.isEmpty()) {
            frag.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
