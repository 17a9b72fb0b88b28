package com.zenrodor.formhabit.world.fragment;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.util.ResponseHandler;

import java.util.ArrayList;

/**
 * Answer of requestFollowFeeds: caches the JSON, shows the feeds and ends the pull-to-refresh;
 * a failure shows a tip (a toast over rows, otherwise a retry view).
 */
class FollowedFeedsCallback extends ResponseHandler<String> {
    private final FollowedFeedsFrag fragment;

    FollowedFeedsCallback(FollowedFeedsFrag fragment) {
        super(fragment.activity);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        // Cleared before the detach check, so a late answer never leaves the end-of-list load
        // blocked.
        fragment.loading = false;
        // Without an activity the fragment is detached and its views are gone.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.refreshListView.onRefreshComplete();
        // The JSON is cached as received, before parsing.
        fragment.cache.put("getFollowFeeds", result);
        fragment.followedFeeds = (ArrayList<FeedInfoRes>) JSON.parseArray(result, FeedInfoRes.class);
        // An empty or retry view shown before lies over the list; the list is built again.
        if (fragment.followedFeeds != null && !fragment.followedFeeds.isEmpty()
                && fragment.getView().findViewById(R.id.tv_refresh) != null) {
            fragment.initView();
        }
        fragment.showFeeds();
    }

    @Override
    public void onFailure(String error) {
        // Cleared before the detach check for the same reason as on success.
        fragment.loading = false;
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.refreshListView.onRefreshComplete();
        fragment.showTip(error);
    }
}
