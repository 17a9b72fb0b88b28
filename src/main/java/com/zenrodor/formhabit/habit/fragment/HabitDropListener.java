package com.zenrodor.formhabit.habit.fragment;

import com.alibaba.fastjson.JSON;
import com.mobeta.android.dslv.DragSortListView;
import com.zenrodor.formhabit.bean.HabitInfo;

/**
 * A habit row dropped at a new place in sort mode: moves it there and keeps the order in the
 * cached list, which the page shows on its next start.
 */
class HabitDropListener implements DragSortListView.DropListener {
    private final HabitFrag frag;

    HabitDropListener(HabitFrag frag) {
        this.frag = frag;
    }

    @Override
    public void drop(int from, int to) {
        if (from == to || frag.habits == null) {
            return;
        }
        // Remove then reinsert at the target, e.g. from 0 to 2 on [a, b, c] gives [b, c, a].
        HabitInfo habit = frag.habits.remove(from);
        frag.habits.add(to, habit);
        frag.adapter.notifyDataSetChanged();
        // The new order is cached so it survives a restart and HabitsCallback orders fresh data by
        // it.
        frag.cache.put("getMyHabits", JSON.toJSONString(frag.habits));
    }
}
