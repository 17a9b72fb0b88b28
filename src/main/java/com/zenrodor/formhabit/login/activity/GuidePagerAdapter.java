/*
 * Supplies the guide pager with a fixed page count and, for each position it asks for, a new guide
 * fragment that carries that position in its arguments.
 */
package com.zenrodor.formhabit.login.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrodor.formhabit.login.fragment.GuideFragment;

/**
 * The four guide pages, each a GuideFragment told its index through "KEY_GUIDE_FRAG_INDEX".
 */
class GuidePagerAdapter extends FragmentPagerAdapter {
    static final int PAGE_COUNT = 4;

    GuidePagerAdapter(GuideActivity activity, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for a position yet, so
        // making a new instance here does not add duplicate pages.
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_GUIDE_FRAG_INDEX", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
