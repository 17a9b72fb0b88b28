package com.zenrodor.formhabit.main.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zenrodor.formhabit.habit.fragment.HabitFrag;
import com.zenrodor.formhabit.mine.fragment.MineFrag;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.fragment.FollowedFeedsFrag;
import com.zenrodor.formhabit.world.fragment.WorldFrag;

/**
 * The four pages of MainActivity, created up front so getFragment reaches each one before the
 * pager has built it: 0 my habits, 1 the world, 2 the user's own page (argument "user_info", the
 * logged-in user, filled in when the page is built), 3 the feeds of followed users.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Slots are replaced in instantiateItem, so once the pager has built a page, getFragment
     * returns the instance the pager shows.
     */
    private final Fragment[] fragments = new Fragment[4];

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments[0] = new HabitFrag();
        fragments[1] = new WorldFrag();
        MineFrag mineFrag = new MineFrag();
        // An empty bundle gives instantiateItem a place for "user_info"; without any arguments the
        // user would never be filled in.
        mineFrag.setArguments(new Bundle());
        fragments[2] = mineFrag;
        fragments[3] = new FollowedFeedsFrag();
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bundle args = fragments[position].getArguments();
        // Filled once: the key check keeps a later build from replacing the user stored the first
        // time.
        if (position == 2 && args != null && !args.containsKey("user_info")) {
            args.putSerializable("user_info", UserSession.getUserInfo(container.getContext()));
        }
        // A page restored by the FragmentManager replaces the one made up front.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Keeping the returned instance lets broadcasts and title listeners reach the page on
        // screen, not an unattached copy.
        fragments[position] = fragment;
        return fragment;
    }
}
