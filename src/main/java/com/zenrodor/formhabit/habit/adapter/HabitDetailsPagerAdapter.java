/*
 * Builds the two pages of a habit the user has not joined and serves them by position to a view
 * pager. Each fragment gets the same habit as a serialized "habit" argument.
 */
package com.zenrodor.formhabit.habit.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.fragment.HabitRankFrag;
import com.zenrodor.formhabit.habit.fragment.HotFeedsFrag;

import java.util.ArrayList;

/**
 * Pages of a habit not joined yet: 0 hot feeds, 1 rank. The pages are built once, so getItem
 * hands out the instances on screen.
 */
public class HabitDetailsPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public HabitDetailsPagerAdapter(FragmentManager fm, HabitInfo habitInfo) {
        super(fm);
        fragments.add(withHabit(new HotFeedsFrag(), habitInfo));
        fragments.add(withHabit(new HabitRankFrag(), habitInfo));
    }

    /**
     * Shared with the joined-habit pager. It puts the habit in a fresh bundle under "habit" and
     * returns the same fragment, so it can be chained inside add calls. It must run before the
     * fragment is added, because arguments cannot be set once the fragment's state is saved.
     */
    static Fragment withHabit(Fragment fragment, HabitInfo habitInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("habit", habitInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
