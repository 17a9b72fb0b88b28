package com.zenrodor.formhabit.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.habit.fragment.HabitFrag;
import com.zenrodor.formhabit.mine.fragment.MineFrag;
import com.zenrodor.formhabit.world.fragment.FollowedFeedsFrag;

/**
 * The app's broadcasts to the main screen: refresh (follows changed) reloads the built pages from
 * the server; tab (a post was sent) shows the user's own page; home shows the habit page; login
 * (the user changed) reloads the user's page and its title; finish closes the screen.
 */
class AppBroadcastReceiver extends BroadcastReceiver {
    private final MainActivity activity;

    AppBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AppConfig.ACTION_REFRESH.equals(action)) {
            // Fixed positions: 0 is the habits page, 2 the user's own page and 3 the followed
            // feeds; page 1, the world, is not reloaded.
            HabitFrag habitFrag = (HabitFrag) activity.pagerAdapter.getFragment(0);
            // getView is null until the page has been built, and unbuilt pages are skipped.
            if (habitFrag.getView() != null) {
                habitFrag.fetchHabits();
            }
            MineFrag mineFrag = (MineFrag) activity.pagerAdapter.getFragment(2);
            if (mineFrag.getView() != null) {
                // The refresh passes false, while the login broadcast passes true.
                mineFrag.reloadAll(false);
            }
            FollowedFeedsFrag feedsFrag = (FollowedFeedsFrag) activity.pagerAdapter.getFragment(3);
            if (feedsFrag.getView() != null) {
                feedsFrag.loadRemoteFeeds();
            }
        } else if (AppConfig.ACTION_TAB.equals(action)) {
            // The tab bar and the page are switched by two calls, and the tab index matches the
            // page index.
            activity.selectBottomTab(2);
            activity.onProfileTabSelected();
        } else if (AppConfig.ACTION_HOME.equals(action)) {
            activity.selectBottomTab(0);
            activity.onHabitTabSelected();
        } else if (AppConfig.ACTION_LOGIN.equals(action)) {
            MineFrag mineFrag = (MineFrag) activity.pagerAdapter.getFragment(2);
            if (mineFrag.getView() != null) {
                mineFrag.reloadAll(true);
            }
            // The title is redrawn only while the user's own page is the current one.
            if (activity.viewPager.getCurrentItem() == 2) {
                activity.showProfileTitle();
            }
        } else if (AppConfig.ACTION_FINISH.equals(action)) {
            activity.finish();
        }
    }
}
