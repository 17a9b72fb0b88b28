/*
 * Shows two tabs over a ViewPager, the add-habit page and the my-habit page, with an underline
 * indicator bound to the pager. Tapping a tab text moves the pager to that page, and a page-change
 * listener registered on the indicator recolors the two texts so the selected one is blue. When a
 * started screen reports a created habit or a sign-in, onActivityResult calls
 * notifyDataSetChanged. Because the adapter reports every page as POSITION_NONE, both pages are
 * then destroyed and built anew.
 */
package com.zenrodor.formhabit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.fragment.AddHabitFrag;
import com.zenrodor.formhabit.fragment.MyHabitFrag;
import com.zenrodor.formhabit.view.UnderlinePageIndicator;

/**
 * 磨练自己
 */
public class ExerciseMyselfActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched with HabitDetailActivity.RES_SIGIN_SUCCESS in onActivityResult; it is
     * public, so code outside this class can use the same value.
     */
    public static final int REQ_SIGIN = 30000;

    private UnderlinePageIndicator mIndicator;
    private ViewPager mPager;
    private TextView tvTabFirst;
    private TextView tvTabSecond;
    /**
     * Kept in a field so onActivityResult can ask it to rebuild the pages.
     */
    private ExerciseMyselfAdaper mAdaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_exercise_myself);
        initTitle("磨练自己", true);

        mPager = (ViewPager) findViewById(R.id.vp_habit_group);
        mAdaper = new ExerciseMyselfAdaper(getSupportFragmentManager());
        mPager.setAdapter(mAdaper);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.ulpi_top_tab);
        // The indicator is bound to the pager first; the page-change listener below is then set on
        // the indicator, not on the pager.
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);

        tvTabFirst = (TextView) findViewById(R.id.tv_tab_fist);
        tvTabFirst.setText("添加习惯");
        tvTabFirst.setOnClickListener(this);
        tvTabSecond = (TextView) findViewById(R.id.tv_tab_second);
        tvTabSecond.setText("我的习惯");
        tvTabSecond.setOnClickListener(this);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Nothing here sets the initial colors, so until a page is selected the texts keep
                // the colors from the layout. Only positions 0 and 1 exist, as getCount returns 2.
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
        // Both tab texts share this listener, and the view id picks the page index, 0 or 1,
        // matching the adapter's positions.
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
     * Two fixed pages: position 1 is MyHabitFrag, every other position is AddHabitFrag. Each
     * getItem call builds a new fragment (the fields keep the latest), so a rebuilt page starts
     * afresh instead of re-adding a removed instance with its old list.
     */
    private class ExerciseMyselfAdaper extends FragmentStatePagerAdapter {

        private AddHabitFrag mAddHabitFrag;
        private MyHabitFrag mMyHabitFrag;

        public ExerciseMyselfAdaper(FragmentManager pFm) {
            super(pFm);
        }

        @Override
        public Fragment getItem(int pPosition) {
            return (1 == pPosition) ? (mMyHabitFrag = new MyHabitFrag()) : (mAddHabitFrag = new AddHabitFrag());
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every object makes notifyDataSetChanged remove each current page
            // and call getItem again, which here always builds a new fragment.
            return POSITION_NONE;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20000 is habit creation, started from the add-habit list.
        // Either matching pair triggers the same page rebuild.
        if (requestCode == 20000 && resultCode == HabitDetailActivity.RES_CREATE_SUCCESS) {
            if (mAdaper != null) {
                mAdaper.notifyDataSetChanged();
            }
        } else if (requestCode == REQ_SIGIN && resultCode == HabitDetailActivity.RES_SIGIN_SUCCESS) {
            if (mAdaper != null) {
                mAdaper.notifyDataSetChanged();
            }
        }
    }
}
