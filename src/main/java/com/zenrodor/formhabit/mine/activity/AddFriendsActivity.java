/*
 * Lets the user find people to follow and invite friends. The screen is a list of recommended
 * users, with a share header for four social targets above it and a loading or empty footer below
 * it. onCreate builds the header, footer and adapter; loadRecommendUsers then shows any cached
 * list at once and also asks the server through RecFollowsCallback. refreshRecommendList pushes
 * the current list into the adapter and updates the footer. When the adapter reports changes,
 * onDestroy broadcasts a refresh so other screens reload.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.mine.adapter.FriendListAdapter;
import com.zenrodor.formhabit.socialaccount.ShareActivity;
import com.zenrodor.formhabit.socialaccount.ShareHelper;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private FriendListAdapter friendAdapter;
	/**
	 * This list is still null when addLoadingFooter creates the adapter, so the list starts empty
	 * and is filled later through setData.
	 */
	ArrayList<UserInfo> recommendUsers;
	/**
	 * Holds either the loading view or, after showEmptyTip, the empty view; removeFooterView acts
	 * on whichever one is current.
	 */
	private View footerView;
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyTitleText;
	private TextView emptyBottomText;
	ShareHelper socialShareManager;
	// 分享内容
	String shareTitle = AppConfig.SHARE_TITLE;
	String shareContent = AppConfig.SHARE_CONTENT;
	String shareImageUrl = AppConfig.SHARE_IMAGE_URL;
	String shareUrl = "http://www.sample-app.example/app/";
	private String fromWhereKey = "FROM_WHERE";
	DataCache dataCache;
	String cachedRecJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.trackAddFriendsOpen(this);
		setContentLayout(R.layout.activity_addfriends);
		setTitleWithBack("添加好友");
		dataCache= DataCache.getInstance(this);
		initViews();
		loadRecommendUsers();
	}

	public void loadRecommendUsers() {
		// Cached JSON under this key is shown at once, and fetchFriends runs in both branches.
		cachedRecJson = dataCache.get("getRecFollows");
		if (null == cachedRecJson){
			fetchFriends();
		}else {
			recommendUsers = (ArrayList<UserInfo>) JSON.parseArray(cachedRecJson, UserInfo.class);		
			refreshRecommendList();
			fetchFriends();
		}
	}

	public void refreshRecommendList() {
		if(friendAdapter!=null){
			friendAdapter.setData(recommendUsers);
			friendAdapter.notifyDataSetChanged();
			// Scrolls to the position the adapter reports.
			listView.setSelection(friendAdapter.getPosition());
		}
		// A non-empty list removes the footer; a null or empty list replaces the footer with the
		// empty tip.
		if(recommendUsers!=null && recommendUsers.size() > 0){
			listView.removeFooterView(footerView);
		}else{
			showEmptyTip("暂时没有推荐用户,快去邀请小伙伴吧!");
		}
	}

	private void addShareHeader() {
		LayoutInflater mInflater = getInflater();
		View headView = mInflater.inflate(R.layout.view_addfriend_headview,
				null);
		ImageView btnWechat = (ImageView) headView
				.findViewById(R.id.iv_wechat);
		btnWechat.setOnClickListener(this);
		btnWechat.setImageResource(R.mipmap.btn_all_wechat);
		ImageView btnWechatTimeline = (ImageView) headView
				.findViewById(R.id.iv_time_line);
		btnWechatTimeline.setImageResource(R.mipmap.btn_all_pengyouquan);
		btnWechatTimeline.setOnClickListener(this);
		ImageView btnWeibo = (ImageView) headView
				.findViewById(R.id.iv_weibo);
		btnWeibo.setImageResource(R.mipmap.btn_all_weibo);
		btnWeibo.setOnClickListener(this);
		ImageView btnQq = (ImageView) headView.findViewById(R.id.iv_qq);
		btnQq.setImageResource(R.mipmap.btn_all_qq);
		btnQq.setOnClickListener(this);
		listView.addHeaderView(headView);
	}
	
	private void addLoadingFooter() {
		LayoutInflater mInflater = getInflater();
		footerView = mInflater.inflate(R.layout.view_loading, null);
		ImageView iv = ((ImageView)footerView.findViewById(R.id.iv_loading));
		((AnimationDrawable)iv.getDrawable()).start();
		footerView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
		// The header and footer are both added before setAdapter, because older ListView versions
		// require that order.
		listView.addFooterView(footerView);
		friendAdapter = new FriendListAdapter(this,
				recommendUsers);
		listView.setAdapter(friendAdapter);
	}

	private void initViews() {
		socialShareManager = new ShareHelper(this);
		listView = (ListView) findViewById(R.id.addfriends_listView);
		addShareHeader();
		addLoadingFooter();
	}
	final void fetchFriends() {
		ApiClient.getInstance(this).fetchRecommendUsers(
				new RecFollowsCallback(this), UserSession.getUserAccount(this),
				UserSession.getUserInfo(this).getUserPwd());
	}

	final void showEmptyTip(String tip){
		// If users are already listed, the tip is only shown as a message. Otherwise the loading
		// footer is swapped for an empty view showing the tip and an image. When
		// refreshRecommendList calls this, the list is always null or empty, so the second branch
		// runs.
		if(recommendUsers!=null && recommendUsers.size() >0 ){
			showMessage(tip);
		}else{
			listView.removeFooterView(footerView);
			// The new footer is stored back in footerView so that a later refreshRecommendList can
			// remove it.
			footerView = createEmptyView("", new EmptyActionListener(this));
			emptyLayout = (LinearLayout) footerView.findViewById(R.id.ll_empty);
			emptyTitleText = (TextView) emptyLayout.findViewById(R.id.tv_empty_tips_top);
			emptyBottomText = (TextView) emptyLayout.findViewById(R.id.tv_empty_tips_bottom);
			emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_empty_img);
			emptyTitleText.setText(tip);
			emptyTitleText.setVisibility(View.VISIBLE);
			emptyBottomText.setVisibility(View.GONE);
			emptyImage.setVisibility(View.VISIBLE);
			listView.addFooterView(footerView);
		}
	}
	
	@Override
	public void onResume() {// 重写onResume方法
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {// 重写onPause方法
		super.onPause();
		MobclickAgent.onPause(this);
	}

	Handler handler = new RecommendHandler(this);

	private void shareToMoments() {
		try {
			new MomentsShareThread(this).start();
		} catch (Exception e) {
			Toast.makeText(
					this,
					"您的微信版本太低，无法调用分享功能！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void shareToWeibo() {
		try {
			// 通过ShareActivity分享到微博
			Intent i = new Intent(AddFriendsActivity.this,
					ShareActivity.class);
			i.putExtra("share_content", shareContent);
			i.putExtra("share_pic_url", shareImageUrl);
			i.putExtra("share_target_url", shareUrl);
			i.putExtra("share_platform", 1);
			// If Weibo is available, the share page opens at once; otherwise the helper checks
			// first and WeiboShareRunnable receives the same intent.
			if (socialShareManager.isWeiboAvailable()) {
				startActivity(i);
			} else {
				// 否则交给分享助手检查后再打开分享页
				socialShareManager.checkThenRun(new WeiboShareRunnable(this, i));
			}
		} catch (Exception e) {
			Toast.makeText(this, "分享异常，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void shareToQq() {
		// 分享到qq
		socialShareManager.shareQq(this, shareUrl,
				shareTitle, shareImageUrl, shareContent,
				AppConfig.APP_NAME, "返回" + AppConfig.APP_NAME);
		// Message code 20 is handled by RecommendHandler.
		handler.sendEmptyMessage(20);
	}

	private void shareToWechat() {
		try {
			new WechatShareThread(this).start();
		} catch (Exception e) {
			Toast.makeText(this, "您的微信版本太低，无法调用分享功能！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.iv_wechat:
			EventTracker.trackShareWechat(this);
			shareToWechat();
			break;

		case R.id.iv_time_line:
			EventTracker.trackShareMoments(this);
			shareToMoments();
			break;

		case R.id.iv_weibo:
			EventTracker.trackShareWeibo(this);
			shareToWeibo();
			break;

		case R.id.iv_qq:
			EventTracker.trackShareQq(this);
			shareToQq();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share helper sees every result first; a REQUEST_REFRESH result also reloads the list
		// from the server.
		socialShareManager.handleActivityResult(requestCode, resultCode, data);
		LogUtils.i(">>>> requestCode=" + requestCode
				+ " resultCode=" + resultCode);
		if (requestCode == FriendListAdapter.REQUEST_REFRESH) {
			LogUtils.i(">>>>refresh");
			fetchFriends();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Intents delivered to this running activity are passed to the share helper.
		socialShareManager.handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventTracker.trackAddFriendsClose(this);
		// Other screens are told to refresh only when the adapter reports changes; MainActivity
		// listens for ACTION_REFRESH.
		if (friendAdapter!=null && friendAdapter.isChanged()) {
			LogUtils.i(">>refresh world");
			this.sendResetTitleBroadcast(false);
			this.sendActionBroadcast(AppConfig.ACTION_REFRESH);
		}
	}
}
