package com.zenrodor.formhabit.habit.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.util.ResponseHandler;

/**
 * The user's record of a joined habit from the server: cached per habit, the pull spinner ends
 * and the feeds show. A failure shows its message and ends the spinner.
 */
class FeedRequestCallback extends ResponseHandler<String> {
    private final JoinedHabitDetailFrag frag;

    FeedRequestCallback(JoinedHabitDetailFrag frag) {
        super(frag.activity);
        this.frag = frag;
    }

    @Override
    public void onSuccess(String json) {
        // Cleared before the activity check, so a late answer still lets the next scroll load.
        frag.loading = false;
        if (frag.getActivity() == null) {
            return;
        }
        frag.feedDetails = JSON.parseObject(json, JoinedHabitDetails.class);
        // The raw JSON is cached per habit id, e.g. "getMyHabitFeed7" for habit 7.
        frag.cacheManager.put("getMyHabitFeed" + frag.habitInfo.getHabitId(), json);
        frag.feedListView.onRefreshComplete();
        frag.showFeedList();
    }

    @Override
    public void onFailure(String error) {
        frag.loading = false;
        // The base handler shows the message; the spinner ends only if the list exists.
        super.onFailure(error);
        if (frag.feedListView != null) {
            frag.feedListView.onRefreshComplete();
        }
    }
}
