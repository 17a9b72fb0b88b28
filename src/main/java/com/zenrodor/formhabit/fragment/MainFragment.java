/*
 * Builds the home screen: a list whose header holds a two-image auto-scrolling banner and three
 * navigation tiles, two of them with unread badges, and whose footer shows a hint line. After the
 * views exist, getIndexData either sends the user to login or fires two requests with the stored
 * user id: one fills the unread badges, the other fills the habit list and, when it is not empty,
 * highlights the header's navigation bar and changes the footer text. Separately, a RongIM
 * unread-count listener is registered half a second after creation, and it only logs the count.
 */
package com.zenrodor.formhabit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.activity.ExerciseMyselfActivity;
import com.zenrodor.formhabit.activity.FriendsBetActivity;
import com.zenrodor.formhabit.activity.HabitGroupActivity;
import com.zenrodor.formhabit.activity.LoginActivity;
import com.zenrodor.formhabit.bean.IndexInfoBean;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.AutoScrollViewPager;
import com.zenrodor.formhabit.view.CirclePageIndicator;
import com.zenrodor.formhaibit.adapter.UserHabitLvAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements View.OnClickListener {
	// 导航部分组件
	private RelativeLayout rlHabitGroup;
	private RelativeLayout rlExeMyself;
	private RelativeLayout rlFriendsBet;
	private TextView tvGroupRedPoint,tvFriendsBetRedPoint;
	
	// 内容listView
	private ListView lvMainIndex;
	// 头布局view
	private View vHeader;
	// lv底部条目
	private TextView tvEnd;
	// 用户自己创建的习惯
	private UserHabitLvAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载IM全局未读数，先确定好监听的消息
		Conversation.ConversationType[] conversationTypes = { 
				Conversation.ConversationType.PRIVATE,//单聊
				Conversation.ConversationType.DISCUSSION,//讨论组
				Conversation.ConversationType.GROUP,//群
				Conversation.ConversationType.SYSTEM,//系统
				Conversation.ConversationType.APP_PUBLIC_SERVICE, //应用内公共服务
				Conversation.ConversationType.PUBLIC_SERVICE //公共服务
		};
		// 延迟500毫秒再设置未读数监听
		Handler handler = new Handler();
		// The handler is made in onCreate on the main thread, so registration runs there half a
		// second later; mCountListener is already set because field initialisers run before
		// onCreate.
		handler.postDelayed(new Runnable() {
			public void run() {
				RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener,conversationTypes);
			}
		}, 500);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_main, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The list must be looked up before dealHeader and dealFooter, which both attach to it,
		// and the adapter must exist before getIndexData's callbacks fill it.
		super.onViewCreated(view, savedInstanceState);
		// 内容listView
		lvMainIndex = (ListView) view.findViewById(R.id.lv_main_index);
		// 头布局（轮播、按钮）加载
		dealHeader();
		// 底部提示条目
		dealFooter();

		// 获取主数据：未读消息，创建的习惯等
		getIndexData();

	}
	
	/**
	 * 处理头部轮播items及导航按钮
	 */
	private void dealHeader() {
		// 头布局，添加轮播图片及按钮等信息的设置
		vHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_index_header, null);
		// 轮播组件获取Pager
		AutoScrollViewPager mPager = (AutoScrollViewPager) vHeader.findViewById(R.id.vp_main_ads);
		// 初始化待显示图片：
		ArrayList<ImageView> pImages = new ArrayList<ImageView>();
		// 实例化图片1
		ImageView ivImages = new ImageView(getActivity());
		// 设置图片的布局：
		ivImages.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置图片的资源：
		ivImages.setImageResource(R.drawable.all_1080x1920_174);
		// 设置图片的填充样式：
		ivImages.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 添加图片
		pImages.add(ivImages);
		// 实例化图片2
		ImageView ivImages2 = new ImageView(getActivity());
		// 设置图片的布局：
		ivImages2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// 设置图片的资源：
		ivImages2.setImageResource(R.drawable.all_1080x1920_174);
		// 设置图片的填充样式：
		ivImages2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 添加图片
		pImages.add(ivImages2);
		// 设置适配器
		mPager.setAdapter(new MainAdapter(pImages));
		
		// 处理轮播条目的indicator
		CirclePageIndicator mIndicator = (CirclePageIndicator) vHeader.findViewById(R.id.cpi_mian_ads);
		// 设置根据对应pager自动轮播
		mIndicator.setViewPager(mPager);
		// 设置自动轮播时间（pager毫秒*系数）
		mPager.setAutoScrollDurationFactor(2);
		// 开始自动轮播
		mPager.startAutoScroll();
		
		// 习惯小组
		rlHabitGroup = (RelativeLayout) vHeader.findViewById(R.id.rl_habit_group);
		// The three tiles share this fragment's onClick, which tells them apart by view id.
		rlHabitGroup.setOnClickListener(this);
		// 自我锻炼
		rlExeMyself = (RelativeLayout) vHeader.findViewById(R.id.rl_exercise_myself);
		rlExeMyself.setOnClickListener(this);
		// 好友
		rlFriendsBet = (RelativeLayout) vHeader.findViewById(R.id.rl_friends_bet);
		rlFriendsBet.setOnClickListener(this);
		
		// 小组未读
		tvGroupRedPoint = (TextView) vHeader.findViewById(R.id.tv_group_red_point);
		// 好友未读
		tvFriendsBetRedPoint = (TextView) vHeader.findViewById(R.id.tv_frends_bet_red_point);
		
		// 把headerView添加给lisView
		lvMainIndex.addHeaderView(vHeader);
		// 适配器：
		mAdapter = new UserHabitLvAdapter(getActivity(), new ArrayList<UserHabit>());
		// The header is added before the adapter is set, and the list starts empty until the habit
		// request answers.
		lvMainIndex.setAdapter(mAdapter);
	}

	/**
	 * 处理底部文字提示条目
	 */
	private void dealFooter() {
		// 底部提示
		tvEnd = new TextView(getActivity());
		// This text stands for an empty list and is only swapped for the end-of-list text when the
		// habit request returns at least one habit.
		tvEnd.setText("----还没有创建任何习惯----");
		tvEnd.setTextColor(getResources().getColor(R.color.app_main_text_normal_30));
		tvEnd.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tvEnd.setGravity(Gravity.CENTER);
		// getDimension returns pixels as a float and the cast drops the fraction, so 7.5 becomes
		// 7.
		int _Padding = (int) getResources().getDimension(
				R.dimen.app_main_space_small_tiny);
		tvEnd.setPadding(0, _Padding, 0, _Padding);
		tvEnd.setBackgroundResource(R.color.app_main_white_100);
		
		lvMainIndex.addFooterView(tvEnd);
	}

	/**
	 * Public and initialised with the instance so onCreate's delayed task can hand it to RongIM;
	 * it does no more than log the new count.
	 */
	public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
		@Override
		public void onMessageIncreased(int count) {
			LogUtils.i("UnreadCount>>>"+count);
		}
	};

	// 头部轮播图片适配器
	class MainAdapter extends PagerAdapter {
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		public MainAdapter(ArrayList<ImageView> pImages) {
			// The pager keeps the given list itself, so each page is always the same prebuilt
			// ImageView.
			this.images = pImages;
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Removes the same ImageView that instantiateItem added at this position, so it can be
			// added again when the page comes back.
			view.removeView(images.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(images.get(position));
			return images.get(position);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Ids other than the three tiles are ignored; each tile opens its screen without asking
		// for a result.
		switch (v.getId()) {
		// 习惯小组
		case R.id.rl_habit_group:
			openActivity(HabitGroupActivity.class);
			break;
			
		// 自我锻炼
		case R.id.rl_exercise_myself:
			openActivity(ExerciseMyselfActivity.class);
			break;
			
		// 好友
		case R.id.rl_friends_bet:
			openActivity(FriendsBetActivity.class);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * With a positive stored user id, both requests are sent with that id as a string and run
	 * independently, so either callback may come first; with no positive id, the login screen is
	 * started and the host activity stays open.
	 */
	private void getIndexData() {
		
		// 1.用户信息
		if (SPUtils.getUID(getActivity()) > 0){
			// 已登录：
			String _Uid = SPUtils.getUID(getActivity()).toString();
			// 获取主页数据
			APIUtils.getAPIUtils(getActivity()).getIndexInfo(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("XIAOK>>>"+responseInfo.result);
					// Only a ResultBean whose code is 1000 and whose content is non-empty is read
					// further; every other outcome here, and any network failure, leaves the
					// badges untouched.
					ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
					if (_Result != null) {
						if (1000 == _Result.getResCode()) {
							// 获取返回正确：
							if (!TextUtils.isEmpty(_Result.getResContent())) {
								// 返回数据正确
								IndexInfoBean _IndexInfo = JSON.parseObject(_Result.getResContent(), IndexInfoBean.class);
								if (_IndexInfo != null) {
									// 有返回数据
									if (!TextUtils.isEmpty(_IndexInfo.getFriends_bet_unread())) {
										// Each badge is shown only when its count string is
										// non-empty; an empty value leaves the badge as the layout
										// defined it, and a visible badge is never hidden again
										// here.
										tvFriendsBetRedPoint.setText(_IndexInfo.getFriends_bet_unread());
										tvFriendsBetRedPoint.setVisibility(View.VISIBLE);
									}
									
									if (!TextUtils.isEmpty(_IndexInfo.getHabit_group_unread())) {
										tvGroupRedPoint.setText(_IndexInfo.getHabit_group_unread());
										tvGroupRedPoint.setVisibility(View.VISIBLE);
									}
								}
								
							}else{
								// 返回数据错误：
								
							}
						} else {
							// 获取数据错误：
							
						}
						
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			}, _Uid);
			
			// 2.自定义的习惯：
			APIUtils.getAPIUtils(getActivity()).getUserHabits(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("XIAOK>>>"+responseInfo.result);
					// A fragment left before the answer has no resources to light the bar with.
					if (getActivity() == null) {
						return;
					}
					// On this request a code other than 1000 shows the server's description and a
					// network failure shows its message, both as toasts.
					ResultBean _Result = JSON.parseObject(responseInfo.result, ResultBean.class);
					if (_Result != null) {
						if (1000 == _Result.getResCode()) {
							// 获取返回正确：
							// 初始化数据
							if (!TextUtils.isEmpty(_Result.getResContent())) {
								// 返回数据正确
								ArrayList<UserHabit> _Habits = null;
								// Content that is not a JSON array is dropped with no message, and
								// the list stays as it was.
								if (_Result.getResContent().startsWith("[")) {
									_Habits = (ArrayList<UserHabit>) JSON.parseArray(_Result.getResContent(), UserHabit.class);
								}else{
									return;
								}
								
								if (_Habits != null) {
									// An empty array still replaces the list with nothing and
									// keeps the empty hint; for example a list of 3 habits
									// highlights the bar, changes the footer text and is handed to
									// the adapter.
									if (_Habits.size() > 0) {
										// 有记录，激活导航栏
										activationNavigationBar();
										// 末尾文字变化
										tvEnd.setText("----没有了----");
									}
									// 设置列表
									mAdapter.updateList(_Habits);
									// 通知刷新
									mAdapter.notifyDataSetChanged();
								}
							}else{
								// 返回数据错误：
								
							}
						} else {
							// 获取数据错误：
							showMsg(_Result.getResDes());
						}
						
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					showMsg(msg);
				}
			}, _Uid);

		}else{
			// 未登录，跳转登录
			Intent _Intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(_Intent);
		}

	}
	
	// 激活头部的导航栏
	private void activationNavigationBar() {
		// 左侧按钮图片
		ImageView ivLeftIcon = (ImageView) vHeader.findViewById(R.id.iv_left_icon);
		// All lookups go through vHeader, which dealHeader sets before any request starts; running
		// this twice just repeats the same settings.
		ivLeftIcon.setImageResource(R.drawable.all_1080x1920_29);
		// 中间文字
		TextView tvItemContent = (TextView) vHeader.findViewById(R.id.tv_item_content);
		tvItemContent.setTextColor(getResources().getColor(R.color.app_main_white_100));
		// 右侧图片
		ImageView ivRightIcon = (ImageView) vHeader.findViewById(R.id.iv_right_icon);
		ivRightIcon.setImageResource(R.drawable.all_1080x1920_57);
		// 区域高亮
		RelativeLayout rlNavBar = (RelativeLayout) vHeader.findViewById(R.id.rl_navigation_bar);
		rlNavBar.setBackgroundColor(getResources().getColor(R.color.app_main_blue));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
