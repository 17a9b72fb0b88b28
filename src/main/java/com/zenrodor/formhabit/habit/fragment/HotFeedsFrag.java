/*
 * Shows the hot posts for one habit in a pull-down-to-refresh list with a back-to-top button.
 * Unlike the other screens, the view is not built in onViewCreated; showFeeds builds it on its
 * first call, and only while the fragment is added. loadFeeds puts cached JSON under a per-habit
 * key into feedsFromCache and shows it, then, either way, asks the server through fetchFeeds with
 * a FeedsCallback. showFeeds copies feedsFromCache into feeds, hands the list to the adapter and
 * restores the adapter's selected row. showMessage uses feeds to choose between a toast and a
 * retry empty view.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 热门帖子
 *
 */
public class HotFeedsFrag extends BaseFragment implements View.OnClickListener{
    //控件：
    PullToRefreshListView listView;
    private ListView refreshableList;
    private FeedAdapter feedAdapter;
    //置顶按钮
    Button topButton;

    //数据：
    HabitInfo habit;
    DataCache cache;
    String cachedJson;
    Activity activity;

    /**
     * Source list that showFeeds reads on every call; feeds is set from it.
     */
    ArrayList<FeedInfoRes> feedsFromCache;
    private ArrayList<FeedInfoRes> feeds;

    boolean loading = false;
    int scrollPosition = 0;
    private int pageNumber = 0;
    private int lastPage = 0;
    private boolean hasMore = false;

    //生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null) {
            activity = getActivity();
            cache = DataCache.getInstance(getActivity());
            // The fragment must be created with a "habit" argument; isJoin on it picks which event
            // is logged.
            habit = (HabitInfo) getArguments().get("habit");
            if (habit.isJoin()) {
                EventTracker.trackJoinedHotFeeds(getActivity());
            } else {
                EventTracker.trackHotFeeds(getActivity());
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Does not build the view here; the first showFeeds call does.
        loadFeeds();
    }

    //业务

    public void loadFeeds() {
        // The cache key is per habit, e.g. a habit id of "42" reads "getHotFeeds42".
        cachedJson = cache.get("getHotFeeds" + habit.getHabitId());
        if (cachedJson == null) {
            fetchFeeds();
        } else {
            // The cached feeds are shown at once; fetchFeeds then asks for the current ones.
            feedsFromCache = (ArrayList) JSON.parseArray(cachedJson, FeedInfoRes.class);
            showFeeds();
            fetchFeeds();
        }
    }


    private void initView() {
        // setBodyContent returns the inflated view that the lookups below search.
        View view = setBodyContent(R.layout.frag_hot_feeds);
        topButton = (Button) view.findViewById(R.id.top_btn);
        topButton.setOnClickListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_rec_feeds);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshableList = listView.getRefreshableView();
        setListView(refreshableList);
        // The scroll listener goes on the inner ListView, while the refresh listener goes on the
        // pull-to-refresh wrapper.
        refreshableList.setOnScrollListener(new HotFeedsScrollListener(this));
        listView.setOnRefreshListener(
                new FeedRefreshListener(this));

        LayoutInflater inflater = getInflater();
        // When there is no inflater, feedAdapter stays null and showFeeds skips setting data.
        if (inflater != null) {
            feedAdapter = new FeedAdapter(activity);
            listView.setAdapter(feedAdapter);
            // Only when hosted by HabitDetailsActivity is the adapter given that activity's
            // joinBottomView.
            if (getActivity() != null && getActivity() instanceof HabitDetailsActivity){
                feedAdapter.setJoinBottomView(((HabitDetailsActivity)getActivity()).joinBottomView);
            }
        }


    }

    private void scrollToPosition(int position) {
        // setSelection jumps to the row without animation.
        refreshableList.setSelection(position);
    }


    // 显示习惯的帖子
    public void showFeeds() {

        // First call builds the view, but only while the fragment is added; later calls reuse the existing
        // view.
        if ((feedAdapter == null || listView == null)) {
            if (isAdded()) {
                initView();
            }
        }
        // feeds is updated even when no view exists yet, so showMessage still sees the latest
        // list.
        feeds = feedsFromCache;
        if (feedAdapter != null && listView != null) {
            // Ends any running pull-to-refresh indicator before the new data is shown.
            listView.onRefreshComplete();
            feedAdapter.setData(feeds);
            feedAdapter.notifyDataSetChanged();
            // Restores the row the adapter reports as selected after the data changes.
            refreshableList.setSelection(feedAdapter.getSelectedPosition());
        }
    }


    @Override
    public void onClick(View v) {
        // Only the top button is registered with this listener, so every click here means
        // scrolling back to the first row.
        scrollToPosition(0);
    }

    /**
     * Asks the server for the feeds again (after a feed changed elsewhere).
     */
    public void refreshFeeds() {
        // Re-requests the same feed list as fetchFeeds.
        fetchFeeds();
    }

    /**
     * 取得帖子列表
     */
    public void fetchFeeds() {
        // Sends the user id and the habit id; the reply goes to FeedsCallback.
        ApiClient.getInstance(activity).getHotFeeds(new FeedsCallback(this),
                UserSession.getUserId(activity), habit.getHabitId());
    }


    /**
     * 有帖子时弹出提示,否则显示可点击重试的空视图
     *
     * @param message 提示文字
     */
    void showMessage(String message) {
        // With posts on screen, a toast is enough; with none, the message is shown in an empty
        // view whose tap retries the request.
        if (feeds != null && feeds.size() > 0) {
            showToast(message);
        } else {
            showEmptyView(message, new RetryClickListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the non-joined hot-feeds event on every resume, whatever isJoin is, in addition to
        // the event logged in onCreate.
        EventTracker.trackHotFeeds(getActivity());
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


}
