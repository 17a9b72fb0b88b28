/*
 * Shows two group tabs, all groups and my groups, over a ViewPager with an underline indicator.
 * Tapping a tab text selects a page, and the indicator's page-change listener turns the selected
 * text blue and the other back to the normal color. The public refresh method makes the adapter
 * rebuild both pages. Since every page is reported as POSITION_NONE, each call replaces the
 * fragments with new ones from getItem.
 */
package com.zenrodor.formhabit.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.fragment.AllGroupFrag;
import com.zenrodor.formhabit.fragment.MyGroupFrag;
import com.zenrodor.formhabit.view.UnderlinePageIndicator;

/**
 * 习惯圈子
 */
public class HabitGroupActivity extends BaseActivity implements View.OnClickListener {

    private UnderlinePageIndicator mIndicator;
    private ViewPager mPager;
    private TextView tvTabFirst;
    private TextView tvTabSecond;
    /**
     * Held in a field so refresh can reach it after onCreate.
     */
    private HabitGroupAdaper mHabitGroupAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_habit_group);
        initTitle("习惯圈子", true);
        mPager = (ViewPager) findViewById(R.id.vp_habit_group);
        mHabitGroupAdapter = new HabitGroupAdaper(getSupportFragmentManager());
        mPager.setAdapter(mHabitGroupAdapter);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.ulpi_top_tab);
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);

        tvTabFirst = (TextView) findViewById(R.id.tv_tab_fist);
        tvTabFirst.setText("所有群组");
        tvTabFirst.setOnClickListener(this);
        tvTabSecond = (TextView) findViewById(R.id.tv_tab_second);
        tvTabSecond.setText("我的群组");
        tvTabSecond.setOnClickListener(this);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Initial colors are left to the layout; with getCount returning 2, only positions
                // 0 and 1 arrive here.
                switch (position) {
                    case 0:
                        tvTabFirst.setTextColor(getResources().getColor(R.color.app_main_blue));
                        tvTabSecond.setTextColor(getResources().getColor(R.color.app_main_text_normal));
                        break;
                    case 1:
                        tvTabSecond.setTextColor(getResources().getColor(R.color.app_main_blue));
                        tvTabFirst.setTextColor(getResources().getColor(R.color.app_main_text_normal));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Does nothing if called before onCreate has set the adapter. Otherwise each call discards
     * both current page fragments, and any state held in them goes with them.
     */
    public void refresh() {
        if (mHabitGroupAdapter != null) {
            mHabitGroupAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        // Shared by both tab texts; the view id selects page 0 or 1, the same positions the
        // adapter uses.
        switch (v.getId()) {
            case R.id.tv_tab_fist:
                mPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_second:
                mPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Two fixed pages: position 1 is MyGroupFrag, every other position is AllGroupFrag. Each
     * getItem call builds a new fragment (the fields keep the latest), so refresh never re-adds a
     * removed instance.
     */
    private class HabitGroupAdaper extends FragmentStatePagerAdapter {
        private AllGroupFrag mAllGroupFrag;
        private MyGroupFrag mMyGroupFrag;
        public HabitGroupAdaper(FragmentManager pFm) {
            super(pFm);
        }

        @Override
        public Fragment getItem(int pPosition) {
            return (1 == pPosition) ? (mMyGroupFrag = new MyGroupFrag()) : (mAllGroupFrag = new AllGroupFrag());
        }

        @Override
        public int getCount() {
            // Two pages, one per tab text.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object is what lets refresh drop and recreate the
            // pages instead of keeping the current ones.
            return POSITION_NONE;
        }
    }
}
