package com.zenrodor.formhabit.view;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.Activitiy;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of getActivities: caches the JSON and lays the banner out again from the new list
 * (dropping the slides and dots of an earlier layout).
 */
class ActivitiesCallback extends ResponseHandler<String> {
    private final SlideShowView slideShow;

    ActivitiesCallback(SlideShowView slideShow) {
        super(slideShow.context);
        this.slideShow = slideShow;
    }

    @Override
    public void onSuccess(String result) {
        ArrayList<Activitiy> activities = (ArrayList<Activitiy>) JSON.parseArray(result, Activitiy.class);
        // An empty answer leaves both the banner and the cache as they are.
        if (activities == null) {
            return;
        }
        // Cached only after it parsed, so only a readable list is stored.
        slideShow.configStore.put("getActivity", result);
        slideShow.removeAllViews();
        slideShow.imageViews.clear();
        slideShow.dotViews.clear();
        // Reset so the slide index points inside the new list.
        slideShow.currentPage = 0;
        slideShow.setActivitys(activities);
        slideShow.initLayout(slideShow.context);
    }

    @Override
    public void onFailure(String error) {
        // The banner keeps what it shows (the cached slides or nothing).
    }
}
