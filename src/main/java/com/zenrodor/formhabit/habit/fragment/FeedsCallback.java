package com.zenrodor.formhabit.habit.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * A habit's hot feeds from the server: cached per habit and shown. A failure ends the pull
 * spinner and shows the message (a retry view when no feed is on screen).
 */
class FeedsCallback extends ResponseHandler<String> {
    private final HotFeedsFrag frag;

    FeedsCallback(HotFeedsFrag frag) {
        super(frag.activity);
        this.frag = frag;
    }

    @Override
    public void onSuccess(String json) {
        // Cleared before the activity check, so a late answer does not block the next load.
        frag.loading = false;
        if (frag.getActivity() == null) {
            return;
        }
        frag.feedsFromCache = (ArrayList<FeedInfoRes>) JSON.parseArray(json, FeedInfoRes.class);
        // The raw JSON is cached per habit id, e.g. "getHotFeeds7" for habit 7.
        frag.cache.put("getHotFeeds" + frag.habit.getHabitId(), json);
        frag.showFeeds();
    }

    @Override
    public void onFailure(String error) {
        frag.loading = false;
        // With the fragment detached nothing is shown, not even the message.
        if (frag.getActivity() == null) {
            return;
        }
        if (frag.listView != null) {
            frag.listView.onRefreshComplete();
        }
        frag.showMessage(error);
    }
}
