/*
 * Shows two bet tabs over a ViewPager with an underline indicator, and both pages are
 * FriendsBetFrag instances that the adapter creates once in its constructor. Tapping a tab text
 * selects page 0 or 1. The indicator's page-change listener makes the selected text blue and the
 * other one the normal text color. The adapter is not kept in a field, so nothing in this class
 * asks it to rebuild its pages.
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
import com.zenrodor.formhabit.fragment.FriendsBetFrag;
import com.zenrodor.formhabit.view.UnderlinePageIndicator;

/**
 * 好友打赌
 */
public class FriendsBetActivity extends BaseActivity implements View.OnClickListener {

    private UnderlinePageIndicator mIndicator;
    private ViewPager mPager;
    private TextView tvTabFirst;
    private TextView tvTabSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_friends_bet);
        initTitle("好友打赌", true);

        mPager = (ViewPager) findViewById(R.id.vp_habit_group);
        mPager.setAdapter(new FriendsBetfAdaper(getSupportFragmentManager()));
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.ulpi_top_tab);
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);

        tvTabFirst = (TextView) findViewById(R.id.tv_tab_fist);
        tvTabFirst.setText("双人打赌");
        tvTabFirst.setOnClickListener(this);
        tvTabSecond = (TextView) findViewById(R.id.tv_tab_second);
        tvTabSecond.setText("多人打赌");
        tvTabSecond.setOnClickListener(this);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Initial colors come from the layout, and only a selection changes them.
                // Positions beyond 1 never occur with a count of 2.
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

    @Override
    public void onClick(View v) {
        // Shared by both tab texts; the view id decides page 0 or page 1.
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

    private class FriendsBetfAdaper extends FragmentStatePagerAdapter {

        private FriendsBetFrag mDoubleFrag;
        private FriendsBetFrag mMultiesFrag;

        public FriendsBetfAdaper(FragmentManager pFm) {
            super(pFm);

            // Both pages are built here without arguments, and getItem only ever returns one of
            // these two instances for the life of the adapter, never a new one.
            mDoubleFrag = new FriendsBetFrag();
            mMultiesFrag = new FriendsBetFrag();
        }

        @Override
        public Fragment getItem(int pPosition) {
            return (1 == pPosition) ? mDoubleFrag : mMultiesFrag;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two tab texts.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, which matters only when notifyDataSetChanged is
            // called, and nothing in this class calls it.
            return POSITION_NONE;
        }
    }

}
