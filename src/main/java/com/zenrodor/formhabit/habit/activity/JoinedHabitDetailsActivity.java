/*
 * Shows a habit the user has joined as three fragment pages, record, hot and ranking, chosen with
 * three title-bar buttons. The habit comes from the "habit" extra and is handed to the pager
 * adapter. A broadcast receiver for the two check-in actions is registered in onCreate and
 * unregistered in onDestroy, where the activity also sets result 4001. Every activity result is
 * forwarded to the page-0 fragment.
 */
package com.zenrodor.formhabit.habit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.evrito.jianmailibrary.view.StaticViewPager;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.adapter.JoinedHabitPagerAdapter;

/**
 * 已经加入的习惯详情
 */
public class JoinedHabitDetailsActivity extends BaseActivity{
    private StaticViewPager viewPager;
    private HabitInfo habitInfo;
    /**
     * The value HabitDetailsActivity compares with its incoming result code when deciding to
     * finish.
     */
    public static int resultCode = 4001;
    public JoinedHabitPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        habitInfo = (HabitInfo) getIntent().getSerializableExtra("habit");
        setContentLayout(R.layout.activity_joined_habit_detail_new);
        // "  记录" maps to page 0, "热门" to page 1 and "排行榜" to page 2. updateTitleColors picks which
        // title view is bright for each.
        setTitleWithThreeButtons("  记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        }, "热门", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        }, "排行榜", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });
        initPager();
        registerCheckInReceiver();
    }

    private void initPager() {
        viewPager = (StaticViewPager) findViewById(R.id.svp_habit_details);
        pagerAdapter = new JoinedHabitPagerAdapter(getSupportFragmentManager(),habitInfo);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setNoScroll(true);
        // With three pages, a limit of 2 keeps every page's fragment alive whichever page is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateTitleColors(position);
            }
        });
    }

    private void showPage(int currentPage) {
        // A tap on the page already shown does nothing.
        if (currentPage != viewPager.getCurrentItem()) {
            updateTitleColors(currentPage);
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Index 1 highlights the view with id tv_title_center and index 2 the one with id
     * tv_title_right. The "热门" button is tied to showPage(1) and "排行榜" to showPage(2).
     */
    private void updateTitleColors(int selectedIndex) {
        TextView checkInTV = (TextView) getTitleView().findViewById(R.id.tv_title_left);
        TextView hotTV = (TextView) getTitleView().findViewById(R.id.tv_title_right);
        TextView rankTV = (TextView) getTitleView().findViewById(R.id.tv_title_center);
        // Page 0 brightens tv_title_left and dims the other two.
        if (selectedIndex == 0){
            checkInTV.setTextColor(getResources().getColor(R.color.common_color_white));
            hotTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            rankTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
        } else if (1 == selectedIndex){
            checkInTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            hotTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            rankTV.setTextColor(getResources().getColor(R.color.common_color_white));
        } else {
            checkInTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
            hotTV.setTextColor(getResources().getColor(R.color.common_color_white));
            rankTV.setTextColor(getResources().getColor(R.color.common_color_white_60_percent));
        }
    }

    /**
     * One receiver listens for both ACTION_CHECK_IN_STATE and ACTION_CHECK_IN. This registration
     * must be matched by unregisterReceiver in onDestroy, or Android reports a leaked receiver.
     */
    private void registerCheckInReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConfig.ACTION_CHECK_IN_STATE);
        intentFilter.addAction(AppConfig.ACTION_CHECK_IN);
        registerReceiver(refreshReceiver, intentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(">>> activity");
        // Every result, whatever its request code, is passed on to the fragment the adapter
        // returns for page 0.
        pagerAdapter.getItem(0).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(resultCode);
        // Releases the receiver registered in registerCheckInReceiver during onCreate.
        if (refreshReceiver != null){
            unregisterReceiver(refreshReceiver);
        }
    }
}
