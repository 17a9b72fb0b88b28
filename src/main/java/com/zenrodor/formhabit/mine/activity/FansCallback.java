/*
 * Handles the fan-list response for the fans screen by writing straight into that activity's
 * fields: the raw JSON goes into its cache, the parsed users replace its list, and the list is
 * redrawn.
 */
package com.zenrodor.formhabit.mine.activity;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of ApiClient.fetchFanList: cached under "getFans" and shown; the pull-to-refresh
 * header closes either way.
 */
class FansCallback extends ResponseHandler<String> {
    private final FansActivity activity;

    FansCallback(FansActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
        // The raw string is cached before parsing, so even an unparsable answer replaces the
        // cached copy.
        activity.dataCache.put("getFans", json);
        activity.fans = (ArrayList<UserInfo>) JSON.parseArray(json, UserInfo.class);
        activity.showFans();
        activity.pullList.onRefreshComplete();
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
        activity.pullList.onRefreshComplete();
    }
}
