/*
 * Shows a ranking of users for one habit in a pull-down-to-refresh list. onCreate reads the habit
 * from the arguments and logs a joined or non-joined event. onViewCreated builds the list, then
 * loadRank shows any cached ranking under a per-habit key and, either way, requests a fresh one
 * through fetchRank with a RankCallback. showUsers fills the adapter, or shows an empty view whose
 * tap triggers a refresh when there are no users.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.habit.adapter.HabitRankAdapter;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 习惯用户红榜
 */

public class HabitRankFrag extends BaseFragment {
    //定义
    //控件：
    PullToRefreshListView listView;
    private ListView refreshableList;
    private HabitRankAdapter adapter;
    //数据：
    DataCache cache;
    String cachedJson;
    HabitInfo habit;
    /**
     * Users behind the ranking; null until cached JSON is parsed.
     */
    ArrayList<UserInfo> users;
    Activity activity;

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
                EventTracker.trackJoinedHabitRank(getActivity());
            } else {
                EventTracker.trackHabitRank(getActivity());
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        loadRank();
    }

    //业务

    public void loadRank() {
        // The cache key is per habit, e.g. a habit id of "42" reads "getHabitRank42".
        cachedJson = cache.get("getHabitRank" + habit.getHabitId());
        if (cachedJson == null) {
            fetchRank();
        } else {
            // The cached ranking is shown at once; fetchRank then asks for the current one.
            users = (ArrayList) JSON.parseArray(cachedJson, UserInfo.class);
            showUsers();
            fetchRank();
        }

    }

    private void initListView() {

        View view = setBodyContent(R.layout.frag_habit_user_rank);
        listView = (PullToRefreshListView) view.findViewById(R.id.ll_habit_rank);
        // Only pull-down refresh is enabled; there is no pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshableList = listView.getRefreshableView();
        setListView(refreshableList);
        adapter = new HabitRankAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RankRefreshListener(this));
        View loading = View.inflate(activity, R.layout.view_loading, null);
        ImageView loadingImg = (ImageView)loading.findViewById(R.id.iv_loading);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
        // An AnimationDrawable does not play until start() is called.
        animationDrawable.start();
        loading.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }



    //显示排行榜
    public  void showUsers(){
        // Both a null list and an empty list lead to the tap-to-refresh empty view.
        if (users == null || users.size() <= 0){
            showEmptyView("暂无数据,点击刷新", new EmptyRefreshListener(this));
        }else {
            // The adapter gets the new list before notifyDataSetChanged, so the redraw uses it.
            adapter.setUsers(users);
            adapter.notifyDataSetChanged();
        }
    }

    final void fetchRank(){
        // Sends the user id and the habit id; the reply goes to RankCallback.
        ApiClient.getInstance(activity).getHabitRank(new RankCallback(this),
                UserSession.getUserId(activity), habit.getHabitId());
    }




    @Override
    public void onResume() {
        super.onResume();
        // Logs the non-joined rank event on every resume, whatever isJoin is, in addition to the
        // event logged in onCreate.
        EventTracker.trackHabitRank(getActivity());
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


}
