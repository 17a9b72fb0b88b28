/*
 * Shows the detail screen for a habit the user has joined: a pull-to-refresh feed list whose
 * header holds the habit name, an achievement pager and a horizontal level line. onCreate reads
 * the HabitInfo argument and the dot spacing. onViewCreated builds the list and its header, draws
 * the level line from the habit's total days, then loads the feed from DataCache, or from
 * ApiClient when nothing is cached. levelForDays and the parallel arrays levelDayThresholds and
 * levelNames turn total days into one of eight levels; one dot is drawn per level at multiples of
 * levelWidth, with a current-day marker between dots. Feed data goes from cached JSON into
 * feedDetails, then currentDetails, then FeedAdapter, and onActivityResult refreshes it after
 * other screens return.
 */
package com.zenrodor.formhabit.habit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseFragment;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.habit.adapter.AchievementPagerAdapter;
import com.zenrodor.formhabit.habit.activity.SendFeedActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我的习惯详情页面
 */
public class JoinedHabitDetailFrag extends BaseFragment implements OnClickListener{
	ViewPager achievementPager;
	private AchievementPagerAdapter achievementAdapter;
	PullToRefreshListView feedListView;
	private ListView feedListContent;
	private FeedAdapter feedAdapter;
	/**
	 * Marker showing the current day count; updateCurrentMarker sets its left margin so it sits
	 * between two level dots.
	 */
	private RelativeLayout currentMarker;
	/**
	 * Holds one inflated dot for each level from 1 to 7, so a level's dot is at child index level
	 * minus 1, which updateCurrentMarker relies on when pulsing a dot.
	 */
	private RelativeLayout levelContainer;
	
	private TextView dateText;
	Activity activity;
	Button topButton;
	DataCache cacheManager;
	String cachedJson;
	JoinedHabitDetails feedDetails;
	/**
	 * Details last handed to the adapter; showMessage uses it to choose between an empty view and
	 * a toast.
	 */
	private JoinedHabitDetails currentDetails;
	private View headerView;

	public TextView currentDayText;
	
	HorizontalScrollView levelScrollView;
	RelativeLayout level0Container;
	
	/**
	 * Horizontal distance in pixels between neighbouring level dots, set in onCreate to twenty
	 * times the x10 dimension; the positions of the dots and the marker, and the scroll target,
	 * are all built from multiples of it.
	 */
	int levelWidth = 0;
	
	boolean loading = false;
	int latestFeedId;
	
	HabitInfo habitInfo;
	private ArrayList<AchievementFrag> achievementFrags = new ArrayList<>();
	
	/**
	 * First day of each level, indexed by level number; levelForDays must use the same bounds, and
	 * levelNames shares the same index.
	 */
	int[] levelDayThresholds = new int[]{0,1,7,21,31,51,101,301};
	String levelNames[] = new String[]{"启程","初心","向前","佳境","小成","达人","卓越","大师"}; 
	/**
	 * Pager page last selected by updateTotalDays.
	 */
	int levelIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only runs when attached; the argument bundle must carry a HabitInfo under "habit",
		// because onViewCreated and loadFeedData read habitInfo without checking it.
		if (getActivity()!=null) {
			activity = getActivity();
			cacheManager = DataCache.getInstance(activity);
			Bundle bundle = getArguments();
			habitInfo = (HabitInfo) bundle.get("habit");
			levelWidth = getResources().getDimensionPixelOffset(R.dimen.x10)*20;
			EventTracker.track(activity);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// On first creation this runs before initListView, so achievementPager is still null and
		// updateTotalDays only stores the days without moving the pager.
		updateTotalDays(habitInfo.getUhTotaldays());
		// 初始化 FeedList
		initListView(view);
		
		// initTimeLine already drew the level line; this redraws it, and refreshTimeLine clears
		// levelContainer first so the dots are not stacked twice.
		refreshTimeLine();
		loadFeedData();
	}
	
	// 读取动态列表缓存，如果没有缓存就从服务器加载
	public void loadFeedData(){
		// The key joins a fixed prefix with the habit id, so each habit has its own cached feed;
		// only a missing entry triggers a network request, and an existing one is shown without
		// refetching.
		cachedJson = cacheManager.get("getMyHabitFeed"+habitInfo.getHabitId());
		if (cachedJson == null) {
			requestFeed();
		} else {
			feedDetails = JSON.parseObject(cachedJson, JoinedHabitDetails.class);
			showFeedList();
			if(Calendar.getInstance().get(Calendar.HOUR)%2==0){
			}
		}
	}
	
	// 从缓存中读取动态列表并刷新
	public void refreshFeedFromCache(){
		// Unlike loadFeedData this never falls back to the network; the list is replaced only when
		// the cached feed parses to a non-empty list, otherwise the current rows stay.
		cachedJson = cacheManager.get("getMyHabitFeed"+habitInfo.getHabitId());
		feedDetails = JSON.parseObject(cachedJson, JoinedHabitDetails.class);
		
		if (feedDetails == null||feedDetails.getFeedlist() == null || feedDetails.getFeedlist().size() <= 0) {
		} else{
			
			showFeedList();
		}
	}
	
	// 初始化 FeedList
	private void initListView(View view) {
		
		setBodyContent(R.layout.activity_joined_habit_details);
		
		topButton = (Button) view.findViewById(R.id.top_btn_two);
		// The top button sends the list back to its first row through onClick.
		topButton.setOnClickListener(this);
		
		// 要加一个列表headerView
		feedListView = (PullToRefreshListView) view.findViewById(R.id.lv_habit_feeds);
		// The header must exist before initTimeLine, which looks up the level views inside it.
		initHeaderView();
		feedListView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		feedListContent = feedListView.getRefreshableView();
		// 列表滚动监听器
		feedListContent.setOnScrollListener(new FeedScrollListener(this));
		
		// The header must be added before setAdapter on older ListView versions.
		feedListContent.addHeaderView(headerView);
		// Needs headerView and level0Container from initHeaderView, and draws the level line once.
		initTimeLine();
		// 在 FeedList 底部加一个占位 view
		View footerView = getInflater().inflate(R.layout.view_space, null);
		feedListContent.addFooterView(footerView);
		// 动态列表下拉刷新监听器
		feedListView.setOnRefreshListener(new RefreshListener(this));
		feedAdapter = new FeedAdapter(activity);
		feedListContent.setAdapter(feedAdapter);
	}
	
	// 初始化 FeedList 的 HeaderView
	private void initHeaderView() {
		headerView = getInflater().inflate(R.layout.view_joined_habit_header,null);
		level0Container = (RelativeLayout)headerView.findViewById(R.id.rl_level_0);
		
		TextView remindTxt = (TextView) headerView.findViewById(R.id.tv_remind);
		remindTxt.setOnClickListener(new RemindClickListener(this));
		
		TextView shareTxt = (TextView) headerView.findViewById(R.id.tv_share);
		shareTxt.setOnClickListener(new ShareClickListener(this));

		TextView habitNameTxt = (TextView) headerView.findViewById(R.id.tv_habit_name);
		habitNameTxt.setText(habitInfo.getHabitName());

		achievementPager = (ViewPager) headerView.findViewById(R.id.vp_achievement);
		achievementAdapter = new AchievementPagerAdapter(getChildFragmentManager());
		// Fills achievementFrags before the adapter receives the list, so the pager starts with
		// its page in place.
		addAchievementPage();
		achievementAdapter.setFragments(achievementFrags);
		achievementPager.setAdapter(achievementAdapter);
	}
	
	// 添加进展页 fragment：AchievementFrag
	private void addAchievementPage() {
		AchievementFrag frag = new AchievementFrag();
		Bundle bundle = new Bundle();
		bundle.putInt("index", 0);
		bundle.putSerializable("habit", habitInfo);
		frag.setArguments(bundle);
		achievementFrags.add(frag);
	}

	private void scrollListTo(int index){
		feedListContent.setSelection(index);
	}
	
	@Override
	public void onClick(View view) {
		scrollListTo(0);
	}
	
	// 初始化 HeaderView 中展示等级进展部分
	private void initTimeLine() {
		levelScrollView = (HorizontalScrollView) headerView.findViewById(R.id.hsv_acheivement_line);
		levelScrollView.setVisibility(View.VISIBLE);
		// 启程点下方的日期，先显示当前日期
		dateText = (TextView) headerView.findViewById(R.id.tv_level_0_day);
		// Calendar months are zero-based, hence the +1, so a day in March shows month 3;
		// refreshTimeLine overwrites this text right away.
		dateText.setText(Calendar.getInstance().get(Calendar.YEAR)+"."+(Calendar.getInstance().get(Calendar.MONTH)+1)+"."+Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// 启程点的点击监听
		level0Container.setOnClickListener(new LevelHeaderClickListener(this));

		currentMarker = (RelativeLayout) levelScrollView.findViewById(R.id.rl_current);
		levelContainer = (RelativeLayout) levelScrollView.findViewById(R.id.rl_change_level);
		refreshTimeLine();
	}
	
	// 初始化等级进展线部分
	public void refreshTimeLine() {
		// A createdAt value that contains ":" is not shown, and the label falls back to the join
		// text.
		if(habitInfo!=null&&!TextUtils.isEmpty(habitInfo.getCreatedAt())&&!habitInfo.getCreatedAt().contains(":")){
			dateText.setText(habitInfo.getCreatedAt());
		}else{
			dateText.setText("加入习惯");
		}
		
		// Removes the previous dots so that every call rebuilds the line from scratch.
		levelContainer.removeAllViews();

		int totalDays = habitInfo == null ? 0 : habitInfo.getUhTotaldays();
		
		int currentLevel = levelForDays(totalDays);
		
		// 进展线初始化
		for (int i = 1; i < levelNames.length; i++) {
			// Level 0 is the fixed start point in the header, so the loop builds dots only for
			// levels 1 to 7; dot i sits at levelWidth*i, and the last one gets an extra
			// levelWidth/8.
			RelativeLayout item = (RelativeLayout) View.inflate(activity,R.layout.view_time_line_item, null);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			if (i != levelNames.length-1) {
				lp.setMargins(levelWidth * i, 0, 0, 0);// 第#条item的开始位置 
			} else {
				lp.setMargins(levelWidth * (levelNames.length-1) + levelWidth/8, 0, 0, 0);// 最后一条多偏移一些
			}
			
			item.setLayoutParams(lp);
			// 根据等级为进展线点填充信息
			fillTimeLineItem(item, i, totalDays, currentLevel);

			levelContainer.addView(item);
		}
		updateCurrentMarker(currentLevel, totalDays);
	}
	
	// 根据等级为进展线点填充信息
	private void fillTimeLineItem(RelativeLayout item, final int level, int totalDays, int currentLevel) {
		
		item.setOnClickListener(new LevelItemClickListener(this, level));
		
		TextView levelDayTxt = (TextView) item.findViewById(R.id.tv_level_day);
		ImageView img = (ImageView) item.findViewById(R.id.iv_level);
		TextView levelTextView = (TextView) item.findViewById(R.id.tv_level_txt);
		
		// Later checks override earlier ones: reached dots get time3, unreached dots time4, the
		// next level time5, and a dot whose threshold equals the day count exactly gets time2.
		// Example: 21 days gives currentLevel 3, so dot 3 becomes time2, dot 4 time5, dots 5 to 7
		// time4.
		int levelDays = levelDayThresholds[level];
		String levelName = levelNames[level];
		
		// 初始化进展点状态
		if (currentLevel >= level) {// 点亮已达成的进展点
			img.setImageResource(R.mipmap.habito_ifo_time3);
		} else {// 未达成的进展点保持灰暗状态
			img.setImageResource(R.mipmap.habito_ifo_time4);
		}
		if (currentLevel + 1 == level) {// 已达成等级的下一个等级点
			img.setImageResource(R.mipmap.habito_ifo_time5);
		}
		if (totalDays >= 301) {// 总天数达到301天时，终点图标换成彩色星星
			((ImageView) headerView.findViewById(R.id.iv_end))
					.setImageResource(R.mipmap.habito_ifo_time8);
		}
		// 设置等级点初始显示信息
		if(totalDays==levelDays&&totalDays>=1){
			// When the count lands exactly on this level's threshold, the dot shows "第N天" with N
			// enlarged through SpanUtils instead of the bare number.
			img.setImageResource(R.mipmap.habito_ifo_time2);
			levelDayTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.font_size_1));
			levelDayTxt.setTextColor(getResources().getColor(R.color.new_font_color_2));
			SpannableStringBuilder sb = SpanUtils.highlight("第"+levelDays+"天", String.valueOf(levelDays), getResources().getColor(R.color.new_font_color_2), getResources().getDimensionPixelOffset(R.dimen.font_size_3));
			levelDayTxt.setText(sb);
		}else{
			levelDayTxt.setText(String.valueOf(levelDays));
		}
		// leftDays is the threshold minus total days and is shown only for the next level, where
		// it is positive. Example: 25 days against the level 4 threshold of 31 reads 6 days left.
		setLevelText(levelTextView, level, currentLevel, levelName, levelDays-totalDays);
	}

	// 设置等级点显示信息，下一等级显示剩余天数
	public void setLevelText(TextView levelTextView,int level,int currentLevel,String levelName,int leftDays){
		// Only the dot right after the current level shows the countdown; every other dot shows
		// just its name.
		if(currentLevel==level-1){
			levelTextView.setText("离'"+levelName+"'\n"+"还有"+leftDays+"天");
			levelTextView.setTextColor(getResources().getColor(R.color.new_font_color_3));
		}else{
			levelTextView.setText(levelName);
		}
	}
	
	// 更新当前天数标记的位置
	public void updateCurrentMarker(int currentLevel, int days) {
		// Runs after the dots are added, since the exact-threshold case pulses one of them. The
		// marker text is set here and again by showCurrentDay. Afterwards the scroll view moves so
		// the current level, shifted by levelWidth/6, sits at the middle of the screen width.
		currentDayText = (TextView)currentMarker.findViewById(R.id.tv_current);
		SpannableStringBuilder sb = SpanUtils.highlight("第"+days+"天", String.valueOf(days), getResources().getColor(R.color.new_font_color_2), getResources().getDimensionPixelOffset(R.dimen.font_size_3));
		currentDayText.setText(sb);
		RelativeLayout.LayoutParams lp = (LayoutParams) currentMarker.getLayoutParams();
		
		int margin = 0;
		float percent = 0;
		// Day counts 0 and 1 equal the thresholds of levels 0 and 1, so the exact-threshold branch
		// below positions them.
		if (days > 1) {// 习惯已达成1天以上
			
			// Fraction of the way from the current level's threshold to the next. Example: 25 days
			// at level 3 gives (25-21)/(31-21)=0.4. At level 7 there is no next threshold, so
			// percent stays 0.
			if(currentLevel+1<levelDayThresholds.length)percent = (float) (days-levelDayThresholds[currentLevel])/(float)(levelDayThresholds[currentLevel+1]-levelDayThresholds[currentLevel]);
			
			// The clamp keeps the marker between a third and two thirds of the gap. Example: 8
			// days at level 2 gives 1/14 of levelWidth, which is raised to levelWidth/3, and a
			// level 7 percent of 0 is raised the same way.
			margin = (int) (levelWidth*percent);
			
			// 偏移量限制在等级间距的 1/3 到 2/3 之间
			if(margin>levelWidth*2/3){
				margin = levelWidth*2/3;
			}else if(margin<levelWidth*1/3){
				margin = levelWidth*1/3;
			}
			
			
			// 当前坐标
			lp.setMargins(margin+levelWidth*currentLevel, 0, 0, 0);

		}
		
		// On an exact threshold the marker is hidden and the level's own dot pulses instead: the
		// start container for level 0, otherwise child currentLevel-1 of levelContainer.
		if(days==levelDayThresholds[currentLevel]){
			// 当前天数正好等于等级到达天数
			lp.setMargins(levelWidth*currentLevel, 0, 0, 0);
			currentMarker.setVisibility(View.INVISIBLE);
			if(currentLevel==0){
				pulseView(level0Container);
			}else{
				pulseView(levelContainer.getChildAt(currentLevel-1));
			}
			
		}else{
			currentMarker.setVisibility(View.VISIBLE);
			showCurrentDay(days);
		}
		// 滚动到当前等级的位置
		levelScrollView.smoothScrollTo(levelWidth*currentLevel+levelWidth/6-AppConfig.screenWidth/2, 0);

		// A new ScrollTouchListener is installed on every call, replacing the previous one.
		levelScrollView.setOnTouchListener(new ScrollTouchListener(this));
	}
	
	// 更新习惯总天数和进展页
	public void updateTotalDays(int totalDays) {
		// The days are stored on habitInfo even when the pager is not ready, so a later
		// refreshTimeLine draws from the new value.
		habitInfo.setUhTotaldays(totalDays);
		
		if(achievementPager==null||achievementPager.getAdapter()==null)return;
		// The pager page index follows the level number from levelForDays.
		levelIndex = levelForDays(totalDays);
		achievementPager.setCurrentItem(levelIndex);
	}

	// 显示当前天数并播放动画
	public void showCurrentDay(int days) {
		// currentDayText is assigned in updateCurrentMarker, and before that call this does
		// nothing.
		if (currentDayText != null) {
			currentDayText.setVisibility(View.VISIBLE);
			pulseView(currentMarker);
			SpannableStringBuilder sb = SpanUtils.highlight("第"+days+"天", String.valueOf(days), getResources().getColor(R.color.new_font_color_2), getResources().getDimensionPixelOffset(R.dimen.font_size_3));
			currentDayText.setText(sb);
		}
	}
	
	private void pulseView(View view) {
		// Fades to half opacity while growing to 1.5 times its size, then returns to normal, all
		// within 800 ms.
		final PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(
				"alpha", 1f, 0.5f, 1f);
		final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(
				"scaleX", 1.0f, 1.5f, 1.0f);
		final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(
				"scaleY", 1.0f, 1.5f, 1.0f);

		final ObjectAnimator pulseAnim = ObjectAnimator.ofPropertyValuesHolder(
				view, alphaHolder, scaleXHolder, scaleYHolder);
		pulseAnim.setDuration(800);
		pulseAnim.start();
	}

	// 根据总天数计算习惯等级
	private int levelForDays(int totalDays) {
		// Each level runs from its threshold up to one day below the next threshold, matching
		// levelDayThresholds. Example: 25 days falls in 21 to 30 and yields 3, and any count below
		// 1 yields 0.
		int currentLevel = 0;


		if (totalDays < 1) {
			currentLevel = 0;
		} else if (totalDays >= 1 && totalDays <= 6) {
			currentLevel = 1;
		} else if (totalDays >= 7 && totalDays <= 20) {
			currentLevel = 2;
		} else if (totalDays >= 21 && totalDays <= 30) {
			currentLevel = 3;
		} else if (totalDays >= 31 && totalDays <= 50) {
			currentLevel = 4;
		} else if (totalDays >= 51 && totalDays <= 100) {
			currentLevel = 5;
		} else if (totalDays >= 101 && totalDays <= 300) {
			currentLevel = 6;
		} else if (totalDays >= 301) {
			currentLevel = 7;
		}

		return currentLevel;
	}
	
	// 请求服务器加载动态列表
	public void requestFeed() {
		// The request carries the session token and the habit id, and FeedRequestCallback handles
		// the response.
		ApiClient.getInstance(activity).getMyHabitFeed(new FeedRequestCallback(this), UserSession.getToken(activity), habitInfo.getHabitId());
	}
	
	// 展示动态列表
	public void showFeedList() {
		
		// This check runs before currentDetails is replaced, so showMessage judges by what was
		// shown before.
		if (feedDetails == null||feedDetails.getFeedlist() == null) {
			showMessage("数据异常,点击刷新");
			return;
		}
		
		currentDetails = feedDetails;

		if (currentDetails == null||currentDetails.getFeedlist() == null ||currentDetails.getFeedlist().size()<0) {
			return;
		}
		feedAdapter.setData(currentDetails.getFeedlist());
		feedAdapter.notifyDataSetChanged();
		
		// Restores the position the adapter remembers after its data is replaced.
		feedListContent.setSelection(feedAdapter.getSelectedPosition());
	}
	
	private void showMessage(String msg) {
		
		// If nothing has been shown yet, the error replaces the list with an empty view whose
		// listener can retry; otherwise the existing rows stay and a toast appears.
		if(currentDetails == null||currentDetails.getFeedlist()== null||currentDetails.getFeedlist().size()<=0){
			showEmptyView(msg, new ErrorDialogListener(this));
		}else{
			showToast(msg);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i(">>> fragment");
		// After a feed is sent, SendFeedActivity's result code triggers a reload from cache, and
		// the list then moves to position 1, just below the first header row.
		if(requestCode == AchievementFrag.REQUEST_SEND_FEED&&resultCode == SendFeedActivity.resultCode){
			// 发布动态返回后刷新动态
			refreshFeedFromCache();
			if (feedListView != null) {
				if(feedListContent.getAdapter()==null)return;
				feedListContent.setSelection(1);
			}
		}

		// This request and result pair reloads the feed through loadFeedData, which reads the
		// cache first and goes to the network only if nothing is cached.
		if(requestCode == 20001&&resultCode == 20002){
			loadFeedData();
		}
	}
	
	// 退出习惯
	public void quitHabit() {
		// The progress dialog opens before the request, and QuitHabitCallback receives the
		// outcome.
		showProgressDialog("操作中...");
		ApiClient.getInstance(activity).quitHabit(new QuitHabitCallback(this), habitInfo.getHabitId());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
