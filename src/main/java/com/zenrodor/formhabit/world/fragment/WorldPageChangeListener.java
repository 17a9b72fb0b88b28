package com.zenrodor.formhabit.world.fragment;

import android.support.v4.view.ViewPager;

/**
 * Recolours the title tabs of the world page when the shown page changes.
 */
class WorldPageChangeListener implements ViewPager.OnPageChangeListener {
    private final WorldFrag fragment;

    WorldPageChangeListener(WorldFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only the chosen page matters; drag progress and scroll state leave the titles as they are.
     */
    @Override
    public void onPageSelected(int position) {
        fragment.updateTitleColor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
