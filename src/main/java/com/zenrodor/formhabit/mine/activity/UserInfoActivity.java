/*
 * Shows a user's page for the UserInfo passed in the intent's "user_info" extra. The title shows
 * that user's nickname with a back icon and a share icon, whose listeners receive this activity
 * (and the share one the user). The body is a MineFrag given the same UserInfo as its argument; it
 * is added on first creation, and on recreation the one already in the container is found and
 * kept. onActivityResult passes selected results on to that fragment.
 */
package com.zenrodor.formhabit.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.mine.fragment.MineFrag;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity {
	
	private MineFrag mineFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.trackUserInfoOpen(this);
		setContentLayout(R.layout.activity_user_info);
		
		// Callers must put a UserInfo under "user_info"; it is dereferenced at once for the log
		// line and the title.
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		Log.d("+++++++++++", "+++++++" + userInfo.getFansNumber());
		setTitleWithIcons(userInfo.getUserNickName(), 
				R.mipmap.btn_all_back, 
				new BackClickListener(this), 
				R.mipmap.btn_my_share, 
				new ShareClickListener(this, userInfo));
		// A recreated screen gets its page back from the fragment manager.
		mineFrag = (MineFrag) getSupportFragmentManager().findFragmentById(R.id.rl_user_info_container);
		// The early return comes after the title is set, so a recreated screen still gets its
		// title but no second fragment is added.
		if (mineFrag != null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mineFrag = new MineFrag();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_info", userInfo);
		mineFrag.setArguments(bundle);
		transaction.add(R.id.rl_user_info_container, mineFrag);
		// commit is asynchronous, so the fragment is attached a little later; mineFrag is already
		// assigned for the calls made from onActivityResult.
		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent sees when this screen is in
		// front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20002 (a changed feed) for the feed detail request triggers a full reload;
        // the crop of a new background (request 106, started on this activity) goes on to the
        // fragment.
        if (requestCode == FeedAdapter.REQUEST_FEED_DETAIL && resultCode == 20002) {
        	// reloadAll(true) makes the fragment reload its whole content.
        	mineFrag.reloadAll(true);
        } else if (requestCode == 106) {
        	mineFrag.onActivityResult(requestCode, resultCode, data);
        }
	}
}
