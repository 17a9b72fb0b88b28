/*
 * Shows recommended feeds below a header that holds a slide show and three hot-habit tiles.
 * onViewCreated builds the list and header first, then loads feeds and hot habits separately.
 * Feeds are shown from the "getRecFeed" cache and always requested again, while hot habits come
 * from the "getHotHabit" cache and are requested only when that cache is empty. Callback and
 * listener objects receive this fragment and call back into its public methods. A tile click reads
 * topHabits, which bindHabits sets, and opens a joined or a plain habit details screen depending
 * on the habit's join flag.
 */
package com.zenrodor.formhabit.world.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.habit.activity.AllHabitActivity;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.view.SlideShowView;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Desc : 推荐
 */

public class RecFeedsFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated in createHeaderView and added to the list before the adapter is set; the slide
     * show, habit images, names and tile layouts below all live inside it.
     */
    private View headerView;

    Activity activity;
    DataCache cache;

    private SimpleDraweeView habitImage1;

    private SimpleDraweeView habitImage2;

    private SimpleDraweeView habitImage3;
    private TextView habitName1;
    private TextView habitName2;
    private TextView habitName3;
    private LinearLayout habitLayout1;
    private LinearLayout habitLayout2;
    private LinearLayout habitLayout3;
    private LinearLayout hotHabitBar;

    private SlideShowView slideShow;

    /**
     * Refers to the same list as hotHabits once bindHabits runs; onClick reads positions 0, 1 and
     * 2 of it for the three tiles.
     */
    private ArrayList<HabitInfo> topHabits;
    ArrayList<HabitInfo> hotHabits;
    String hotHabitJson;

    ArrayList<FeedInfoRes> recFeeds;
    String recFeedJson;

    private ArrayList<FeedInfoRes> feeds;

    private FeedAdapter adapter;

    private ListView listView;
    PullToRefreshListView refreshListView;
    Button topBtn;

    boolean loading = false;
    int pageIndex = 0;

    /**
     * activity and cache are set only when attached; loadData, loadHotHabits and the request
     * methods all depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            this.activity = getActivity();
            cache = DataCache.getInstance(activity);
        }
    }

    /**
     * The order matters: initListView creates the adapter, listView and header views that
     * showFeeds and bindHabits then write into.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        loadData();
        loadHotHabits();
    }

    /**
     * A cache hit shows the cached rows first while requestRecFeeds still runs; a miss only sends
     * the request.
     */
    public void loadData() {
        recFeedJson = cache.get("getRecFeed");
        if (recFeedJson == null) {
            requestRecFeeds();
        } else {
            recFeeds = (ArrayList<FeedInfoRes>) JSON.parseArray(recFeedJson, FeedInfoRes.class);
            showFeeds();
            requestRecFeeds();
        }
    }

    /**
     * Fills the three tiles from hotHabits positions 0, 1 and 2, and a null list leaves the tiles
     * untouched. Each image is one eighth of screenWidth on each side, for example 1080 / 8 = 135,
     * giving 135 by 135 pixels on a 1080-pixel-wide screen.
     */
    public void bindHabits() {
        topHabits = hotHabits;

        if (hotHabits != null) {
            String habitImage1Url = hotHabits.get(0).getHabitImageId();
            String habitName1Txt = hotHabits.get(0).getHabitName();
            habitName1.setText(habitName1Txt);
            loadImage(screenWidth / 8, screenWidth / 8, habitImage1, (habitImage1Url != null && (habitImage1Url.startsWith("http://") || habitImage1Url.startsWith("https://")) ? "" : "http://img.cdn.example/") + habitImage1Url, R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
            String habitImage2Url = hotHabits.get(1).getHabitImageId();
            String habitName2Txt = hotHabits.get(1).getHabitName();
            habitName2.setText(habitName2Txt);
            loadImage(screenWidth / 8, screenWidth / 8, habitImage2, (habitImage2Url != null && (habitImage2Url.startsWith("http://") || habitImage2Url.startsWith("https://")) ? "" : "http://img.cdn.example/") + habitImage2Url, R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
            String habitImage3Url = hotHabits.get(2).getHabitImageId();
            String habitName3Txt = hotHabits.get(2).getHabitName();
            habitName3.setText(habitName3Txt);
            loadImage(screenWidth / 8, screenWidth / 8, habitImage3, (habitImage3Url != null && (habitImage3Url.startsWith("http://") || habitImage3Url.startsWith("https://")) ? "" : "http://img.cdn.example/") + habitImage3Url, R.mipmap.icon_avatar_default, ScalingUtils.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Cached habits make the hot-habit section visible and bind right away without any request;
     * only a cache miss calls requestHotHabits. getView() is set by the time onViewCreated calls
     * this method.
     */
    public void loadHotHabits() {
        hotHabitJson = cache.get("getHotHabit");
        if (hotHabitJson != null) {
            getView().findViewById(R.id.ll_hot_habite).setVisibility(View.VISIBLE);
            hotHabits = (ArrayList<HabitInfo>) JSON.parseArray(hotHabitJson, HabitInfo.class);
            bindHabits();
        } else {
            requestHotHabits();
        }
    }

    /**
     * The header is inflated with a null parent, so the layout params of its root are not resolved
     * against any parent. The hot bar and the three tiles send their clicks to onClick.
     */
    public void createHeaderView() {

        headerView = getInflater().inflate(R.layout.view_rec_headerview, null);

        slideShow = (SlideShowView) headerView.findViewById(R.id.autoScrollViewPager);
        habitImage1 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_habit1);
        habitImage2 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_habit2);
        habitImage3 = (SimpleDraweeView) headerView.findViewById(R.id.sdv_habit3);
        habitName1 = (TextView) headerView.findViewById(R.id.tv_habit1);
        habitName2 = (TextView) headerView.findViewById(R.id.tv_habit2);
        habitName3 = (TextView) headerView.findViewById(R.id.tv_habit3);
        habitLayout1 = (LinearLayout) headerView.findViewById(R.id.ll_habit_1);
        habitLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_habit_2);
        habitLayout3 = (LinearLayout) headerView.findViewById(R.id.ll_habit_3);

        hotHabitBar = (LinearLayout) headerView.findViewById(R.id.ll_hot_habite_bar);

        hotHabitBar.setOnClickListener(this);
        habitLayout1.setOnClickListener(this);
        habitLayout2.setOnClickListener(this);
        habitLayout3.setOnClickListener(this);

    }

    /**
     * The header must be added before setAdapter, because older platforms reject addHeaderView
     * after an adapter is set. The header then takes list position 0, ahead of the adapter's rows.
     */
    void initListView() {
        View view = setBodyContent(R.layout.frag_hot_feeds);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_rec_feeds);
        topBtn = (Button) view.findViewById(R.id.top_btn);
        topBtn.setOnClickListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView = refreshListView.getRefreshableView();
        setListView(listView);
        refreshListView.setOnRefreshListener(new RecRefreshListener(this));
        createHeaderView();
        listView.addHeaderView(headerView);
        adapter = new FeedAdapter(activity);
        refreshListView.setAdapter(adapter);
        listView.setOnScrollListener(new RecScrollListener(this));
        View loadMoreView = View.inflate(activity, R.layout.view_loading, null);
        ImageView loadingImg = (ImageView) loadMoreView.findViewById(R.id.iv_loading);
        AnimationDrawable loadingAnim = (AnimationDrawable) loadingImg.getDrawable();
        loadingAnim.start();
        View tvLoading = loadMoreView.findViewById(R.id.tv_tips);
        tvLoading.setVisibility(View.GONE);
    }

    /**
     * Dispatches on view id: the top button scrolls to the top, the hot bar opens the all-habits
     * screen, and each tile opens its habit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:
                scrollTo(0);
                break;
            case R.id.ll_hot_habite_bar://热门习惯
                EventTracker.trackHotBarClick(activity);
                openActivity(AllHabitActivity.class);
                break;
            case R.id.tv_hot_join:
                openActivity(AllHabitActivity.class);
                break;
            case R.id.ll_habit_1:
                EventTracker.trackHabitOneClick(getActivity());
                // Tile n opens topHabits entry n - 1. When getJoin() is true it opens the
                // joined-details screen, otherwise the plain one, passing the habit as the "habit"
                // extra with -1 as the last argument.
                HabitInfo habitInfo1 = topHabits.get(0);
                if (habitInfo1.getJoin()) {
                    openActivityWithExtra(JoinedHabitDetailsActivity.class, "habit", habitInfo1, -1);
                } else {
                    openActivityWithExtra(HabitDetailsActivity.class, "habit", habitInfo1, -1);
                }
                break;
            case R.id.ll_habit_2:
                EventTracker.trackHabitTwoClick(getActivity());
                HabitInfo habitInfo2 = topHabits.get(1);

                if (habitInfo2.getJoin()) {
                    openActivityWithExtra(JoinedHabitDetailsActivity.class, "habit", habitInfo2, -1);
                } else {
                    openActivityWithExtra(HabitDetailsActivity.class, "habit", habitInfo2, -1);
                }
                break;
            case R.id.ll_habit_3:
                EventTracker.trackHabitThreeClick(getActivity());
                HabitInfo habitInfo3 = topHabits.get(2);

                if (habitInfo3.getJoin()) {
                    openActivityWithExtra(JoinedHabitDetailsActivity.class, "habit", habitInfo3, -1);
                } else {
                    openActivityWithExtra(HabitDetailsActivity.class, "habit", habitInfo3, -1);
                }
                break;
            default:
                break;
        }
    }

    private void scrollTo(final int position) {
        listView.setSelection(position);
    }

    public void requestHotHabits() {
        ApiClient.getInstance(getActivity()).requestHotHabit(new RecHotHabitCallback(this), String.valueOf(UserSession.getUserId(getActivity())));
    }

    /**
     * If the adapter or refreshListView is missing, the list views are rebuilt so a call still has
     * views to fill. A null or empty list goes to showTip instead, which shows a toast when rows
     * are already displayed.
     */
    public void showFeeds() {
        if (recFeeds != null && recFeeds.size() > 0) {
            if (adapter == null || refreshListView == null) {
                initListView();
            }

            feeds = recFeeds;
            adapter.setData(feeds);
            adapter.notifyDataSetChanged();

            // Returns to the row last opened; at first that is position 0, the top with the
            // banner.
            listView.setSelection(adapter.getSelectedPosition());
        } else {
            showTip("暂无数据,点击刷新");
        }
    }

    public void requestRecFeeds() {
        ApiClient.getInstance(activity).requestRecFeeds(new RecFeedsCallback(this), UserSession.getUserId(activity));
    }

    /**
     * When at least one row is shown, the tip is a toast; when there are none, the tip replaces
     * the list as an empty view whose listener retries.
     */
    void showTip(String tip) {
        if (feeds != null && feeds.size() > 0) {
            showToast(tip);
        } else {
            showEmptyView(tip, new RecRetryListener(this));
        }
    }

    /**
     * Starts the analytics page timer under the simple class name; onPause ends it under the same
     * name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
