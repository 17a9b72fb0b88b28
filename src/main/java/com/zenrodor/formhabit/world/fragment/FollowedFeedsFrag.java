/*
 * Shows the feed of followed users in a pull-to-refresh list. loadData first shows any cached JSON
 * stored under "getFollowFeeds", then always asks the server for fresh feeds through a callback
 * object that receives this fragment. onCreate must run while attached, because it captures the
 * activity and the DataCache that later steps use. onViewCreated builds the views before loading,
 * so the adapter and listView exist by the time showFeeds runs. An empty result shows an empty
 * view, and a tip becomes a toast when rows are already shown or an empty view with a retry
 * listener when they are not.
 */
package com.zenrodor.formhabit.world.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FollowedFeedsFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreate only when getActivity() is non-null; the adapter and loadRemoteFeeds use it,
     * so both need onCreate to have run while attached.
     */
    Activity activity;
    DataCache cache;

    String cachedJson;
    /**
     * Parsed from the cache in loadData; showFeeds hands this same list to feeds and to the
     * adapter.
     */
    ArrayList<FeedInfoRes> followedFeeds;

    private ArrayList<FeedInfoRes> feeds;

    private FeedAdapter adapter;

    private ListView listView;
    PullToRefreshListView refreshListView;
    Button topBtnOne;

    int pageIndex = 0;
    boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            this.activity = getActivity();
            cache = DataCache.getInstance(getActivity());
            EventTracker.trackFollowedPage(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    /**
     * With a cache hit, the cached rows appear at once and the network request still runs
     * afterwards; with no cache, only the request runs.
     */
    public void loadData() {
        cachedJson = cache.get("getFollowFeeds");
        if (cachedJson == null) {
            loadRemoteFeeds();
        } else {
            followedFeeds = (ArrayList<FeedInfoRes>) JSON.parseArray(cachedJson, FeedInfoRes.class);
            showFeeds();
            loadRemoteFeeds();
        }
    }

    /**
     * A null list and an empty list both end in the empty view, whose click listener receives this
     * fragment.
     */
    public void showFeeds() {
        if (followedFeeds != null && followedFeeds.size() > 0) {
            feeds = followedFeeds;
            adapter.setData(feeds);
            adapter.notifyDataSetChanged();
            // Returns to the row last opened; the one added counts the pull-to-refresh header.
            listView.setSelection(adapter.getSelectedPosition() + 1);
        } else {
            showEmptyView("一个关注的人都没有，\n去发现一些有趣的人吧！", new FollowedEmptyClickListener(this));
        }
    }

    /**
     * Each listener receives this fragment, so scroll, refresh and top-button events all route
     * back here; the adapter is built from the activity captured in onCreate.
     */
    void initView() {
        View view = setBodyContent(R.layout.frag_followed_feeds);
        topBtnOne = (Button) view.findViewById(R.id.top_btn_one);
        topBtnOne.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_followed_feeds);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView = refreshListView.getRefreshableView();
        listView.setOnScrollListener(new FollowedScrollListener(this));
        setListView(listView);
        refreshListView.setOnRefreshListener(new FollowedRefreshListener(this));
        adapter = new FeedAdapter(activity);
        refreshListView.setAdapter(adapter);
    }

    /**
     * Only the top button registers this listener, so every click jumps back to row 0.
     */
    @Override
    public void onClick(View v) {
        scrollTo(0);
    }

    private void scrollTo(final int position) {
        listView.setSelection(position);
    }

    public void loadRemoteFeeds() {
        ApiClient.getInstance(activity).requestFollowFeeds(new FollowedFeedsCallback(this), UserSession.getUserId(activity));
    }

    /**
     * With at least one row on screen, the tip is a toast that keeps the list visible; with null
     * or empty feeds, the tip replaces the list as an empty view whose listener retries.
     */
    void showTip(String tip) {
        if (feeds != null && feeds.size() > 0) {
            showToast(tip);
        } else {
            showEmptyView(tip, new FollowedRetryListener(this));
        }
    }


    /**
     * Tracks the page on each resume, in addition to the onCreate tracking, and starts the
     * analytics page timer that onPause ends.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackFollowedPage(getActivity());
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
