package com.zenrodor.formhabit.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A joined habit with the user's own posts on it (answer of getMyHabitFeed, cached as JSON).
 */
public class JoinedHabitDetails implements Serializable {
    private String habitName;
    /**
     * Null until set. The object is cached as JSON, so renaming a field or accessor changes its
     * key in the cached form.
     */
    private ArrayList<FeedInfoRes> feedlist;

    public String getHabitName() {
        return habitName;
    }

    public void setHabitName(String habitName) {
        this.habitName = habitName;
    }

    public ArrayList<FeedInfoRes> getFeedlist() {
        return feedlist;
    }

    public void setFeedlist(ArrayList<FeedInfoRes> feedlist) {
        this.feedlist = feedlist;
    }
}
