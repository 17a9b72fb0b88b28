/*
 * Offers two ways to start a bet for the habit group received as the habitGroup extra. Each button
 * forwards that same group to BetSettingActivity.
 */
package com.zenrodor.formhabit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenrodor.formhabit.activity.BaseActivity;
import com.zenrodor.formhabit.pojo.HabitGroup;

/**
 * 创建赌约
 */
public class CreateBetActivity extends BaseActivity {

	/**
	 * This code tags the hand-off to BetSettingActivity. Its value 10002 is the same as the
	 * request codes of the group-creation screens.
	 */
	public static final int REQ_CREATE_BET = 10002;
	private HabitGroup mHabitGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_create_bet);

		mHabitGroup = (HabitGroup) getIntent().getSerializableExtra(
				"habitGroup");
		initTitle(mHabitGroup.getGroupName() + "-打赌", true);

		Button btnCreateSingle = (Button) findViewById(R.id.btn_create_single_bet);
		btnCreateSingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(BetSettingActivity.class, "habitGroup", mHabitGroup,
						REQ_CREATE_BET);
			}
		});

		// The multi-bet button opens the same screen with the same extra and request code as the
		// single-bet button, so here the two paths behave identically.
		Button btnCreateMultiBet = (Button) findViewById(R.id.btn_create_multi_bet);
		btnCreateMultiBet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(BetSettingActivity.class, "habitGroup", mHabitGroup,
						REQ_CREATE_BET);
			}
		});
	}

}
