/*
 * Shows the people the user follows in a pull-to-refresh list. loadFollows shows the cached JSON
 * at once when there is any and also requests the list from the server through FollowsCallback.
 * Pulling down is handled by FollowsRefreshListener. When the adapter reports changes, onDestroy
 * broadcasts a refresh and a title reset and requests the list again.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class AttentionActivity extends BaseActivity implements AdapterView.OnItemLongClickListener{
	ArrayList<UserInfo> follows;
	private ListView listView;
	private ThumbsUpAdapter followAdapter;
	private LinearLayout emptyLayout;
	private TextView emptyTitleText;
	private TextView emptyHintText;
	PullToRefreshListView pullList;
	DataCache dataCache;
	String cachedFollowsJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleWithBack("关注列表");
		dataCache = DataCache.getInstance(this);
		initViews();
		loadFollows();
	}

	public void loadFollows() {
		// With a cache hit, the list is shown before the request is sent; without one, only the
		// request goes out.
		cachedFollowsJson = dataCache.get("getFollows");
		if (null == cachedFollowsJson) {
			fetchFollows();
		} else {
			follows = (ArrayList<UserInfo>) JSON.parseArray(cachedFollowsJson,
					UserInfo.class);
			showFollows();
			fetchFollows();
		}
	}

	public void showFollows() {
		// Each call builds a new adapter, so onDestroy reads isChanged only from the most recent
		// one.
		followAdapter = new ThumbsUpAdapter(this, follows);
		pullList.setAdapter(followAdapter);
		followAdapter.notifyDataSetChanged();
		// These texts belong to the empty view set in initViews, which the list shows when it has
		// no items.
		emptyTitleText.setText("还没有关注任何人");
		emptyHintText.setText("快去关注一些有趣的人吧!");
		emptyTitleText.setVisibility(View.VISIBLE);
		emptyHintText.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		setContentLayout(R.layout.activity_attention);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		pullList = (PullToRefreshListView) findViewById(R.id.lv_follows);
		pullList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView = pullList.getRefreshableView();
		pullList.setOnRefreshListener(new FollowsRefreshListener(this));
		// The list shows emptyLayout whenever its adapter has no items.
		pullList.setEmptyView(emptyLayout);
		emptyTitleText = (TextView) findViewById(R.id.tv_empty_tips_top);
		emptyHintText = (TextView) findViewById(R.id.tv_empty_tips_bottom);
		listView.setOnItemLongClickListener(this);
	}
	final void fetchFollows() {
		ApiClient.getInstance(this).fetchFollowList(new FollowsCallback(this),
				UserSession.getUserAccount(this),
				UserSession.getUserInfo(this).getUserPwd());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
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
		// Both broadcasts go out only when the adapter reports changes; this screen passes true
		// for the title reset, while AddFriendsActivity passes false.
		if (followAdapter!=null && followAdapter.isChanged()) {
			LogUtils.i(">>refresh world");
			this.sendActionBroadcast(AppConfig.ACTION_REFRESH);
			this.sendResetTitleBroadcast(true);
			fetchFollows();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.i(">>>> requestCode=" + requestCode
				+ " resultCode=" + resultCode);
		// A REQUEST_REFRESH result reloads the follow list; other codes are only logged.
		if (requestCode == FriendListAdapter.REQUEST_REFRESH) {
			LogUtils.i(">>>>refresh");
			fetchFollows();
		}
	}

}
