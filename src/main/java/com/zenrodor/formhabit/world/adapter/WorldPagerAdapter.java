package com.zenrodor.formhabit.world.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrodor.formhabit.world.fragment.FollowedFeedsFrag;
import com.zenrodor.formhabit.world.fragment.RecFeedsFrag;

/**
 * The two world pages: 0 the recommended feeds (left title tab), 1 the feeds of followed users
 * (right title tab).
 */
public class WorldPagerAdapter extends FragmentPagerAdapter {

    public WorldPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when its fragment does not exist yet, so a new
        // one is built on each call. The order must match the title tabs.
        if (position == 0) {
            return new RecFeedsFrag();
        }
        return new FollowedFeedsFrag();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
