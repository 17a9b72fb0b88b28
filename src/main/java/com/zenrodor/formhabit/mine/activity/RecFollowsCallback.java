/*
 * Handles the recommended-users response for the add-friends screen: the raw JSON is cached, the
 * parsed users replace the activity's recommendUsers and the list is redrawn.
 */
package com.zenrodor.formhabit.mine.activity;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of ApiClient.fetchRecommendUsers: cached under "getRecFollows" and listed; an error
 * shows as the empty tip.
 */
class RecFollowsCallback extends ResponseHandler<String> {
    private final AddFriendsActivity activity;

    RecFollowsCallback(AddFriendsActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        activity.dataCache.put("getRecFollows", json);
        activity.recommendUsers = (ArrayList<UserInfo>) JSON.parseArray(json, UserInfo.class);
        activity.refreshRecommendList();
    }

    @Override
    public void onFailure(String error) {
        // super.onFailure is not called here, unlike FansCallback; the error text goes to the
        // empty tip instead.
        activity.showEmptyTip(error);
    }
}
