/*
 * Hosts the main screen: a four-page pager driven by a bottom tab bar, with the title bar rebuilt
 * for each page. The bottom tab callbacks move the pager and set the matching title, while
 * selectTab records the tab and passes a sub page to the world fragment. The current page index is
 * stored in onSaveInstanceState and read back in initViews. A receiver registered in onCreate and
 * removed in onDestroy listens for app-wide actions, and a two-press back handler closes the app.
 */
package com.zenrodor.formhabit.main.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.evrito.jianmailibrary.view.StaticViewPager;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.base.BottomTabListener;
import com.zenrodor.formhabit.bean.AppVersion;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.main.adapter.MainPagerAdapter;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.fragment.WorldFrag;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Timer;

public class MainActivity extends BaseActivity implements
		BottomTabListener {
	/**
	 * Only selectTab writes this field; it starts as the world tab, index 1, with sub page 0.
	 */
	private int currentTab = 1;
	private int currentSubTab = 0;

	StaticViewPager viewPager;
	MainPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置小米推送别名
		MiPushClient.setAlias(this,
                UserSession.getUserAccount(MainActivity.this), null);
		initViews(savedInstanceState);
		registerActions();
		checkAppVersion();
	}
	private void initViews(Bundle savedInstanceState) {
		setContentLayout(R.layout.activity_main);
		viewPager = (StaticViewPager) findViewById(R.id.svp_main);
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages alive on each side of the current one, so every page from 0 to 3
		// stays loaded while switching.
		viewPager.setOffscreenPageLimit(3);
		showHabitTitle();

		setupBottomTabs(this);
		// restore current fragment
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("KEY_CURRENT_FRAG_INDEX")) {
			int pageIndex = savedInstanceState
					.getInt("KEY_CURRENT_FRAG_INDEX");
			selectBottomTab(pageIndex);
			selectTab(pageIndex, 0);
		}
	}

	public void selectTab(int tabId, int subTabId) {
		this.currentTab = tabId;
		this.currentSubTab = subTabId;
		// Only tab 1 has sub pages, and its fragment must be a WorldFrag or this cast fails; any
		// other id just updates the two fields.
		Fragment tabFragment = pagerAdapter.getFragment(tabId);
		switch (tabId) {
		case 1:
			((WorldFrag) tabFragment).setPage(subTabId);
			break;
		default:
			break;
		}
	}

	boolean isEditMode = false; // default is false

	final void showHabitTitle() {
		// Moves the pager without animation before the title is set, so the title matches page 0.
		viewPager.setCurrentItem(0, false);
		// In normal mode the title shows sort on the left and settings on the right; in edit mode
		// the left label is blank and both buttons go to EditDoneListener.
		if (!isEditMode) {
			setTitleWithTextButtons("我的习惯", "排序", new SortListener(this), "",
					new SettingsListener(this));
		} else {
			setTitleWithTextButtons("我的习惯", "", new EditDoneListener(this),
					"完成", new EditDoneListener(this));
		}

	}

	private void showWorldTab() {
		EventTracker.trackWorldTabShown(this);
		viewPager.setCurrentItem(1, false);
		// Each time the tab is entered, the world page is reset to its first sub page.
		selectTab(1, 0);
		setTitleCenterPair(getResources().getString(R.string.title_bar_txt_recommend),
				new RecommendTabListener(this), 
				getResources().getString(R.string.title_bar_txt_follow), 
				new FollowTabListener(this), false);
	}

	private void showProfileTab() {
		viewPager.setCurrentItem(2, false);
		showProfileTitle();
	}

	public void showProfileTitle() {
		UserInfo loginUser = UserSession.getUserInfo(this);
		setTitleWithIcons(loginUser.getUserNickName(),
				R.mipmap.btn_my_setting, new ProfileSettingsListener(this),
				R.mipmap.btn_my_share, new ProfileShareListener(this, loginUser));
		// The title layout words its left button 返回; here it is the settings button.
		((TextView) findViewById(R.id.tv_title_left)).setText("设置");
	}

	@Override
	public void onHabitTabSelected() {
		EventTracker.trackMineTab(this);
		// The null check covers callbacks that arrive before initViews. Skipping when page 0 is
		// already showing stops a repeat tap from rebuilding the title.
		if (viewPager != null && viewPager.getCurrentItem() != 0) {
			showHabitTitle();
		}
	}

	@Override
	public void onWorldTabSelected() {
		EventTracker.trackWorldTab(this);
		if (viewPager != null && 1 != viewPager.getCurrentItem()) {
			showWorldTab();
		}
	}

	@Override
	public void onProfileTabSelected() {
		EventTracker.trackFollowTab(this);
		if (viewPager != null && 2 != viewPager.getCurrentItem()) {
			showProfileTab();
		}
	}

	@Override
	public void onPostTabSelected() {
		 // This path has no guard and changes no title, so page 3 keeps whatever title was shown
		 // before.
		 viewPager.setCurrentItem(3, false);
	}

	public View getTitleBarView() {
		return getTitleView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// store current fragment
		if (viewPager != null
				&& viewPager.getCurrentItem() >= 0) {
			outState.putInt("KEY_CURRENT_FRAG_INDEX",
					viewPager.getCurrentItem());
		}
		super.onSaveInstanceState(outState);
	}

	int backPressCount = 0;

	@Override
	public void onBackPressed() {
		// Trace: the first press makes the count 1, shows a one-second toast and schedules
		// ExitTimerTask to run after two seconds. A second press makes it 2, cancels the timer and
		// exits. Any other count does nothing here.
		backPressCount += 1;
		if (backPressCount == 2) {
			if (exitTimer != null) {
				exitTimer.cancel();
			}
			SpanUtils.exitApp(MainActivity.this);
			System.gc();
		} else if (backPressCount == 1) {
			showToast("点击两次返回键退出", 1000);
			exitTimer.schedule(new ExitTimerTask(MainActivity.this), 2000L);
		}
	}

	private Timer exitTimer = new Timer();

	private void registerActions() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConfig.ACTION_REFRESH);
		intentFilter.addAction(AppConfig.ACTION_TAB);
		intentFilter.addAction(AppConfig.ACTION_HOME);
		intentFilter.addAction(AppConfig.ACTION_LOGIN);
		intentFilter.addAction(AppConfig.ACTION_FINISH);
		// All five actions go to one receiver, which onDestroy unregisters.
		registerReceiver(actionReceiver, intentFilter);
	}

	private BroadcastReceiver actionReceiver = new AppBroadcastReceiver(this);

	AppVersion appVersion;

	public void checkAppVersion() {
		// The response arrives through VersionCheckCallback, which is given this activity.
		ApiClient.getInstance(this).checkVersion(
				new VersionCheckCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(actionReceiver != null){
			unregisterReceiver(actionReceiver);
		}
		// Ends the whole process after the receiver is removed.
		System.exit(0);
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the page-2 fragment only while that page is showing; otherwise only the
		// superclass sees them.
		if (2 == viewPager.getCurrentItem()) {// 满足条件时访问Fragment相应方法
			Fragment followFragment = pagerAdapter.getFragment(2);
			followFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
