/*
 * Pages a replaceable list of check-in fragments in a view pager. The list starts empty, so the
 * pager shows no page until setFragments supplies one.
 */
package com.zenrodor.formhabit.habit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrodor.formhabit.habit.fragment.AchievementFrag;

import java.util.ArrayList;

/**
 * The check-in pages in the joined habit's header.
 */
public class AchievementPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<AchievementFrag> fragments = new ArrayList<AchievementFrag>();

    public AchievementPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<AchievementFrag> fragments) {
        // The caller's list is kept by reference. A later change to it reaches the pager only
        // after another notifyDataSetChanged.
        this.fragments = fragments;
        notifyDataSetChanged();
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
