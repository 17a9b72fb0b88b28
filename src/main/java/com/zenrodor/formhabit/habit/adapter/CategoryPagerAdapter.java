/*
 * Serves a fixed list of category fragments to a view pager; page i is element i of the list given
 * at construction.
 */
package com.zenrodor.formhabit.habit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The category pages of the all-habits screen, one fragment per category.
 */
public class CategoryPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;

    public CategoryPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        // The list must be non-null, since getCount reads its size. It is held as given, so
        // changes need a notifyDataSetChanged.
        this.fragments = fragments;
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
