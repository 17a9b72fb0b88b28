/*
 * Entry screen for building a group around a user habit, received as the userHabit extra. Either
 * button creates a fresh HabitGroup seeded with the habit's name and id. One button sends it to
 * InputGroupNameActivity to create a group, the other to CreateBetActivity. When the
 * group-creation chain reports CREATE_GROUP_SUCCESS back, this screen closes as well.
 */
package com.zenrodor.formhabit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenrodor.formhabit.activity.BaseActivity;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.pojo.UserHabit;

/**
 * 创建群组
 */
public class CreateGroupActivity extends BaseActivity {

	public static final int REQ_CREATE_HABIT_GROUP = 10002;
	private UserHabit mUserHabit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_create_group);

		mUserHabit = (UserHabit) getIntent().getSerializableExtra("userHabit");
		initTitle(mUserHabit.getHabit().getHabitName() + "-群组", true);

		Button btnCreateGroup = (Button) findViewById(R.id.btn_create_habit_group);
		btnCreateGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Seeding the name lets the next screen title itself, and the id ties the new
				// group to this habit.
				HabitGroup group = new HabitGroup();
				group.setGroupName(mUserHabit.getHabit().getHabitName());
				group.setHabitId(mUserHabit.getHabit().getHabitId());
				openActivity(InputGroupNameActivity.class, "habitGroup", group,
						REQ_CREATE_HABIT_GROUP);
			}
		});

		Button btnCreateFriendBet = (Button) findViewById(R.id.btn_create_friend_bet);
		btnCreateFriendBet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HabitGroup group = new HabitGroup();
				group.setGroupName(mUserHabit.getHabit().getHabitName());
				group.setHabitId(mUserHabit.getHabit().getHabitId());
				openActivity(CreateBetActivity.class, "habitGroup", group,
						REQ_CREATE_HABIT_GROUP);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Both buttons open their screens with this one request code, so only the result code
		// matters here. InputGroupNameActivity relays CREATE_GROUP_SUCCESS from
		// UploadGroupIconActivity.
		if (REQ_CREATE_HABIT_GROUP == requestCode) {
			if (UploadGroupIconActivity.CREATE_GROUP_SUCCESS == resultCode) {
				finish();
			}
		}
	}

}
