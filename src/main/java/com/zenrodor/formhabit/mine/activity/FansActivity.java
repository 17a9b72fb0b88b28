/*
 * Shows the user's followers in a pull-to-refresh list. Cached JSON is shown first, then a request
 * goes out through FansCallback, and FansRefreshListener handles pull-down. Each showFans call
 * rebuilds the adapter, and onDestroy broadcasts a refresh and a title reset when that adapter
 * reports changes.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.mine.adapter.FriendListAdapter;
import com.zenrodor.formhabit.mine.adapter.ThumbsUpAdapter;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FansActivity extends BaseActivity {
	ArrayList<UserInfo> fans;
	private ThumbsUpAdapter fanAdapter;
	private TextView emptyTitleText;
	private TextView emptyBottomText;
	PullToRefreshListView pullList;
	DataCache dataCache;
	String cachedFansJson;
	private ListView listView;
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleWithBack("粉丝列表");
		dataCache = DataCache.getInstance(this);
		initViews();
		loadFans();
	}

	public void loadFans() {
		// On a cache hit, the fans are shown at once and still fetched again; on a miss, only the
		// request goes out.
		cachedFansJson = dataCache.get("getFans");
		if (null == cachedFansJson) {
			fetchFans();
		} else {
			fans = (ArrayList<UserInfo>) JSON.parseArray(cachedFansJson,
					UserInfo.class);
			showFans();
			fetchFans();
		}
	}

	private void initViews() {
		setContentLayout(R.layout.activity_fans);
		// empty layout
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		pullList = (PullToRefreshListView) findViewById(R.id.fans_listView);
		pullList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView = pullList.getRefreshableView();
		pullList.setOnRefreshListener(new FansRefreshListener(this));

		// The list shows emptyLayout whenever its adapter has no items; showFans fills in its
		// texts.
		pullList.setEmptyView(emptyLayout);
		emptyTitleText = (TextView) findViewById(R.id.tv_empty_tips_top);
		emptyBottomText = (TextView) findViewById(R.id.tv_empty_tips_bottom);
	}

	public void showFans() {
		// Makes the list visible before attaching a new adapter built on the current fans list.
		pullList.setVisibility(View.VISIBLE);
		fanAdapter = new ThumbsUpAdapter(this, fans);
		pullList.setAdapter(fanAdapter);
		fanAdapter.notifyDataSetChanged();
		// Scrolls to the position the adapter reports.
		listView.setSelection(fanAdapter.getPosition());
		// The empty-view texts are set on every call so they are ready whenever the list is empty.
		emptyTitleText.setText("别看了,一个粉丝都没有...");
		emptyBottomText.setText("多写纪录,让更多的人关注你吧!");
		emptyTitleText.setVisibility(View.VISIBLE);
		emptyBottomText.setVisibility(View.VISIBLE);
	}

	final void fetchFans() {
		// Each request sends the account and password stored in the session.
		ApiClient.getInstance(this).fetchFanList(new FansCallback(this),
				UserSession.getUserAccount(this),
				UserSession.getUserInfo(this).getUserPwd());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the newest adapter is checked, since showFans replaces it on each call.
		if (fanAdapter!=null && fanAdapter.isChanged()) {
			LogUtils.i(">>refresh world");
			this.sendActionBroadcast(AppConfig.ACTION_REFRESH);
			this.sendResetTitleBroadcast(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i(">>>> requestCode=" + requestCode
				+ " resultCode=" + resultCode);
		// A REQUEST_REFRESH result fetches the fans again; other codes are only logged.
		if (requestCode == FriendListAdapter.REQUEST_REFRESH) {
			LogUtils.i(">>>>refresh");
			fetchFans();
		}
	}

}
