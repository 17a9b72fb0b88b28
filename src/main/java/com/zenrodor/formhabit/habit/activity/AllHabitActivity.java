/*
 * Category browser for all habits. A header row of equal-width tab TextViews, built from the
 * HabitCategory string array, sits above a ViewPager of six CategoryFragment pages, and an
 * UnderlinePageIndicator is linked to that pager. Swiping calls onPageSelected, which highlights
 * the tab matching the page and resets the other five. Both onPageSelected and highlightTab index
 * into categoryViews, so initCategoryTabs must run first. onActivityResult closes the screen when
 * BuildHabitActivity's result comes back for this screen's request code. Any HabitDetailsActivity
 * result refreshes the pager.
 */
package com.zenrodor.formhabit.habit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrito.jianmailibrary.view.InnerViewPager;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.habit.adapter.CategoryPagerAdapter;
import com.zenrodor.formhabit.habit.allhabits.CategoryFragment;
import com.zenrodor.formhabit.view.UnderlinePageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 全部习惯分类页面
 */
public class AllHabitActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private CategoryPagerAdapter pagerAdapter;
    ViewPager viewPager;
    private UnderlinePageIndicator pageIndicator;

    private String[] categories;
    private ArrayList<TextView> categoryViews = new ArrayList<TextView>();

    /**
     * Compared against the incoming request code in onActivityResult to recognise results meant
     * for this screen.
     */
    static int requestCode = 3003;

    int selectedIndex = 0;
    int lastIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.frag_all_habits);
        setTitleSearch("搜索习惯", new SearchClickListener(this), "创建", new CreateClickListener(this));

        viewPager = (InnerViewPager) findViewById(R.id.all_viewpager);
        pageIndicator = (UnderlinePageIndicator) findViewById(R.id.ulpi_all_habit);
        // Ten is more than the six pages, so every CategoryFragment stays alive rather than being
        // recreated as the user swipes.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setOnPageChangeListener(this);
        // Tabs are built before the pages, so categoryViews is filled before any page change can
        // index into it.
        initCategoryTabs();
        initCategoryPages();
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setViewPagerSelected(new PageSelectedListener(this));
    }

    public void initCategoryTabs() {

        // 类别列表
        categories = getResources().getStringArray(R.array.HabitCategory);

        // 显示类别
        LinearLayout ll_category_header = (LinearLayout) this.findViewById(R.id.ll_category_header);
        ll_category_header.removeAllViews();
        int count = 0;
        // Adds one tab per category string. A weight of 1 on each tab splits the header width
        // evenly; for example, six categories each get a sixth.
        while (categories != null && count < categories.length) {
            TextView tv = (TextView) View.inflate(this, R.layout.view_category_name, null);
            if (categories != null) {
                if (count < categories.length) {
                    tv.setText(categories[count]);
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            lp.weight = 1;
            tv.setLayoutParams(lp);
            // Each listener receives its tab's position, so a click can be matched to the page at
            // that position.
            tv.setOnClickListener(new CategoryClickListener(this, count));

            categoryViews.add(tv);
            ll_category_header.addView(tv);
            count++;
        }

        // Highlights the first tab to match page 0, which initCategoryPages selects.
        highlightTab(0);
    }

    private void highlightTab(int index) {
        categoryViews.get(index).setTextColor(getResources().getColor(R.color.new_font_color_3));
    }

    final void resetTab(int index) {
        categoryViews.get(index).setTextColor(getResources().getColor(R.color.new_font_color_1));
    }


    public void initCategoryPages() {
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < 6; i++) {
            CategoryFragment categoryFragment = new CategoryFragment();
            Bundle categoryBundle = new Bundle();
            // The first page gets category index 10, and pages 1 to 5 get their own position; for
            // example, page 3 gets "index" 3.
            if (i == 0) {
                categoryBundle.putInt("index", 10);
            } else {
                categoryBundle.putInt("index", i);
            }

            categoryFragment.setArguments(categoryBundle);
            fragments.add(categoryFragment);
        }

        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int count = 0;
        // The loop runs over a fixed six positions to match the page count, so HabitCategory must
        // supply at least six tabs or resetTab goes out of range.
        while (count < 6) {
            if (count == position) {
                highlightTab(position);
            } else {
                resetTab(count);
            }

            count++;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The screen finishes only when both the request code and BuildHabitActivity's result code
        // match.
        if (requestCode == AllHabitActivity.requestCode) {
            if (resultCode == BuildHabitActivity.resultCode) {
                this.finish();
            }
        }

        // This check ignores the request code, so HabitDetailsActivity's result code refreshes the
        // pager whichever request it answers.
        if (resultCode == HabitDetailsActivity.resultCode) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventTracker.onActivityDestroy(this);
    }
}
