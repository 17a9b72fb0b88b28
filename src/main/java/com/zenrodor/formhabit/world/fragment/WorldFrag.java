/*
 * Hosts two child-fragment pages in a pager inside MainActivity, with two title-bar tabs whose
 * colours follow the selected page. The pager adapter is made in onCreate from the child fragment
 * manager and attached once the view exists. A page-change listener receives this fragment, and
 * updateTitleColor recolours the tabs and logs the selection. setPage does nothing until the pager
 * exists.
 */
package com.zenrodor.formhabit.world.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evrito.jianmailibrary.view.StaticViewPager;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.world.adapter.WorldPagerAdapter;
import com.umeng.analytics.MobclickAgent;

public class WorldFrag extends BaseFragment implements View.OnClickListener {

    public StaticViewPager viewPager;
    public WorldPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using the child fragment manager ties the pages' lifecycle to this fragment rather than
        // to the activity.
        pagerAdapter = new WorldPagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_world, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (StaticViewPager) view.findViewById(R.id.svp_world);
        viewPager.setAdapter(pagerAdapter);
        // setNoScroll(true) is applied before the page-change listener is set; page changes go
        // through setPage.
        viewPager.setNoScroll(true);
        viewPager.setOnPageChangeListener(new WorldPageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns quietly if called before onViewCreated has set viewPager, and skips setCurrentItem
     * when index is already the current page.
     */
    public void setPage(int index) {
        if (viewPager == null) {
            return;
        }
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Index 0 shows the left tab in full white and the right tab at 60 percent white; index 1 does
     * the reverse. Any other index, or a tab that is not found, changes nothing and logs nothing.
     */
    void updateTitleColor(int index) {
        TextView tabLeft = (TextView) getTitleBar().findViewById(R.id.tv_title_center_left);
        TextView tabRight = (TextView) getTitleBar().findViewById(R.id.tv_title_center_right);

        if (0 == index && tabLeft != null && tabRight != null) {
            tabLeft.setTextColor(getResources().getColor(R.color.common_color_white));
            tabRight.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            EventTracker.trackLeftTabSelected(getActivity());
        } else if (1 == index && tabLeft != null && tabRight != null) {
            tabLeft.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            tabRight.setTextColor(getResources().getColor(R.color.common_color_white));
            EventTracker.trackRightTabSelected(getActivity());
        }
    }

    /**
     * Requires the host activity to be MainActivity; the cast fails with any other host.
     */
    public View getTitleBar() {
        return ((MainActivity) getActivity()).getTitleBarView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
