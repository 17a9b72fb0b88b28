/*
 * Each analytics event the app reports has a static method here that sends one fixed id string,
 * with the caller's Context, through the private event helper to MobclickAgent.onEvent. No method
 * takes parameters or keeps state, so an event records only its id and the moment it was sent.
 * Several ids come in pairs or sets that describe one flow together.
 */
package com.zenrodor.formhabit.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's analytics events, each one Umeng custom event with a fixed id.
 */
public class EventTracker {

    /**
     * Every public method calls this helper, so the way events reach the analytics library is set
     * in this one place.
     */
    private static void event(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * The id sent is all_habits_close, so any screen that calls this on destroy is counted as
     * closing the all-habits view.
     */
    public static void onActivityDestroy(Context context) {
        event(context, "all_habits_close");
    }

    public static void onAvatarClick(Context context) {
        event(context, "mine_avatar_click");
    }

    public static void onFansClick(Context context) {
        event(context, "mine_fans_click");
    }

    public static void onFollowsClick(Context context) {
        event(context, "mine_follows_click");
    }

    public static void onMottoClick(Context context) {
        event(context, "mine_motto_click");
    }

    /**
     * The generic name hides the id: this method always reports joined_habit_details.
     */
    public static void track(Context context) {
        event(context, "joined_habit_details");
    }

    public static void trackAddFriendsClose(Context context) {
        event(context, "add_friends_close");
    }

    public static void trackAddFriendsOpen(Context context) {
        event(context, "add_friends_open");
    }

    public static void trackBindingClick(Context context) {
        event(context, "setting_binding_click");
    }

    public static void trackBuildHabitClick(Context context) {
        event(context, "search_build_habit_click");
    }

    /**
     * Category events exist only for 1 to 5 and for 10, each with the id category_<n>; the numbers
     * in between have no method.
     */
    public static void trackCategory1(Context context) {
        event(context, "category_1");
    }

    public static void trackCategory2(Context context) {
        event(context, "category_2");
    }

    public static void trackCategory3(Context context) {
        event(context, "category_3");
    }

    public static void trackCategory4(Context context) {
        event(context, "category_4");
    }

    public static void trackCategory5(Context context) {
        event(context, "category_5");
    }

    public static void trackCategory10(Context context) {
        event(context, "category_10");
    }

    public static void trackEncourageClick(Context context) {
        event(context, "remind_encourage_click");
    }

    public static void trackExitClick(Context context) {
        event(context, "setting_exit_click");
    }

    public static void trackFollowTab(Context context) {
        event(context, "world_follow_tab");
    }

    public static void trackFollowedPage(Context context) {
        event(context, "world_followed_page");
    }

    public static void trackGuide(Context context) {
        event(context, "guide_show");
    }

    /**
     * habit_one_click, habit_two_click and habit_three_click are separate ids, one per position,
     * so comparing the positions means comparing three counts.
     */
    public static void trackHabitOneClick(Context context) {
        event(context, "habit_one_click");
    }

    public static void trackHabitTwoClick(Context context) {
        event(context, "habit_two_click");
    }

    public static void trackHabitThreeClick(Context context) {
        event(context, "habit_three_click");
    }

    public static void trackHotBarClick(Context context) {
        event(context, "world_hot_bar_click");
    }

    public static void trackHotFeeds(Context context) {
        event(context, "habit_hot_feeds");
    }

    /**
     * The plain ids and the joined_ ids are counted separately, so a total across both means
     * adding the two counts.
     */
    public static void trackHabitRank(Context context) {
        event(context, "habit_rank");
    }

    public static void trackJoinedHabitRank(Context context) {
        event(context, "joined_habit_rank");
    }

    public static void trackJoinedHotFeeds(Context context) {
        event(context, "joined_habit_hot_feeds");
    }

    /**
     * These ids carry a world_ prefix that the method names lack.
     */
    public static void trackLeftTabSelected(Context context) {
        event(context, "world_left_tab");
    }

    public static void trackRightTabSelected(Context context) {
        event(context, "world_right_tab");
    }

    public static void trackMineTab(Context context) {
        event(context, "main_mine_tab");
    }

    /**
     * trackWorldTab and trackWorldTabShown send different ids, so calling both for one visit
     * counts that visit under each id.
     */
    public static void trackWorldTab(Context context) {
        event(context, "main_world_tab");
    }

    public static void trackWorldTabShown(Context context) {
        event(context, "main_world_tab_shown");
    }

    public static void trackMyHabits(Context context) {
        event(context, "my_habits");
    }

    public static void trackProfileClick(Context context) {
        event(context, "setting_profile_click");
    }

    public static void trackRecord(Context context) {
        event(context, "habit_record");
    }

    public static void trackSign(Context context) {
        event(context, "habit_sign");
    }

    /**
     * Forms an open/save pair with remind_save below, and each id is counted on its own.
     */
    public static void trackRemindOpen(Context context) {
        event(context, "remind_open");
    }

    public static void trackRemindSave(Context context) {
        event(context, "remind_save");
    }

    /**
     * search_start and search_end are sent by separate calls, and nothing here links one to the
     * other.
     */
    public static void trackSearchStart(Context context) {
        event(context, "search_start");
    }

    public static void trackSearchEnd(Context context) {
        event(context, "search_end");
    }

    public static void trackSettingOpen(Context context) {
        event(context, "setting_open");
    }

    /**
     * Each share channel has its own id, so the total number of shares is the sum of all four
     * counts.
     */
    public static void trackShareMoments(Context context) {
        event(context, "share_moments");
    }

    public static void trackShareQq(Context context) {
        event(context, "share_qq");
    }

    public static void trackShareWechat(Context context) {
        event(context, "share_wechat");
    }

    public static void trackShareWeibo(Context context) {
        event(context, "share_weibo");
    }

    public static void trackUserInfoOpen(Context context) {
        event(context, "user_info_open");
    }
}
