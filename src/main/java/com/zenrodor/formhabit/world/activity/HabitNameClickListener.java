/*
 * Picks the habit screen to open by looking the feed's habit id up in the cached list of the
 * user's habits. A match is marked joined and sent as is; otherwise a new HabitInfo is built from
 * the feed.
 */
package com.zenrodor.formhabit.world.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;
import com.zenrodor.formhabit.util.DataCache;

import java.util.ArrayList;

/**
 * The habit name opens the habit: the joined-habit screen when the habit is among the user's own
 * habits (cached as "getMyHabits"), otherwise the habit's details where it can be joined.
 */
class HabitNameClickListener implements View.OnClickListener {
    private FeedDetailActivity detail;
    private FeedDetailImageActivity imageDetail;

    HabitNameClickListener(FeedDetailActivity detail) {
        this.detail = detail;
    }

    HabitNameClickListener(FeedDetailImageActivity imageDetail) {
        this.imageDetail = imageDetail;
    }

    @Override
    public void onClick(View v) {
        Activity activity = detail != null ? detail : imageDetail;
        FeedInfoRes feed = detail != null ? detail.feedInfo : imageDetail.feedInfo;
        ArrayList<HabitInfo> myHabits = null;
        // No cached entry leaves myHabits null, which skips the search and leads straight to the
        // details screen.
        String json = DataCache.getInstance(activity).get("getMyHabits");
        if (json != null) {
            myHabits = (ArrayList<HabitInfo>) JSON.parseArray(json, HabitInfo.class);
        }
        if (detail != null) {
            // The freshly parsed list, or null, replaces the screen's own habit list on every
            // click.
            detail.habitList = myHabits;
        } else {
            imageDetail.habitInfos = myHabits;
        }
        HabitInfo habit = null;
        if (myHabits != null) {
            for (HabitInfo mine : myHabits) {
                // Ids are compared with equals, so a habit with no id never matches; the first
                // match wins.
                if (mine.getHabitId() != null && mine.getHabitId().equals(feed.getHabitId())) {
                    habit = mine;
                    habit.setJoin(true);
                    break;
                }
            }
        }
        Intent intent;
        if (habit != null) {
            intent = new Intent(activity, JoinedHabitDetailsActivity.class);
        } else {
            // Only id, name and total count from the feed fill this HabitInfo, and setJoin is not
            // called on it.
            habit = new HabitInfo();
            habit.setHabitId(feed.getHabitId());
            habit.setHabitName(feed.getHabitName());
            habit.setHabitTotalNum(feed.getHabitTotalNum());
            intent = new Intent(activity, HabitDetailsActivity.class);
        }
        intent.putExtra("habit", habit);
        activity.startActivity(intent);
    }
}
