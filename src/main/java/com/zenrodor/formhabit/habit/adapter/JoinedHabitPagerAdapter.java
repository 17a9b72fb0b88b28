package com.zenrodor.formhabit.habit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.fragment.HabitRankFrag;
import com.zenrodor.formhabit.habit.fragment.HotFeedsFrag;
import com.zenrodor.formhabit.habit.fragment.JoinedHabitDetailFrag;

import java.util.ArrayList;

/**
 * Pages of a joined habit: 0 record, 1 hot feeds, 2 rank. The pages are built once, so getItem
 * hands out the instances on screen (results are forwarded to page 0).
 */
public class JoinedHabitPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public JoinedHabitPagerAdapter(FragmentManager fm, HabitInfo habitInfo) {
        super(fm);
        // The order sets the page numbers; a page inserted before the record page would move where
        // results are forwarded.
        fragments.add(HabitDetailsPagerAdapter.withHabit(new JoinedHabitDetailFrag(), habitInfo));
        fragments.add(HabitDetailsPagerAdapter.withHabit(new HotFeedsFrag(), habitInfo));
        fragments.add(HabitDetailsPagerAdapter.withHabit(new HabitRankFrag(), habitInfo));
    }

    @Override
    public Fragment getItem(int position) {
        // Asked only when no fragment exists at this position, so the pre-built instances are the
        // ones the pager shows.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
