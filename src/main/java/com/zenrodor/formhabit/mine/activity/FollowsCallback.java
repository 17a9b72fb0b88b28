package com.zenrodor.formhabit.mine.activity;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of ApiClient.fetchFollowList: cached under "getFollows" and shown; the pull-to-refresh
 * header closes either way. It may arrive after the screen closed (AttentionActivity fetches
 * once more on destroy to refresh the cache), which the detached views take.
 */
class FollowsCallback extends ResponseHandler<String> {
    private final AttentionActivity activity;

    FollowsCallback(AttentionActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        // Cached first, so even an answer that arrives after the screen closed refreshes
        // "getFollows".
        activity.dataCache.put("getFollows", json);
        activity.follows = (ArrayList<UserInfo>) JSON.parseArray(json, UserInfo.class);
        activity.showFollows();
        activity.pullList.onRefreshComplete();
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        // Closed on failure too, so a failed pull does not leave the header spinning.
        activity.pullList.onRefreshComplete();
    }
}
