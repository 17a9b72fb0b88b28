/*
 * Alarm screen for a habit reminder. It takes a HabitInfo from the "remind_habit" extra and loads
 * the stored RemindInfo for that habit id through UserSession. It then shows the habit's name and
 * encouragement and starts AlarmSoundPlayService, which onDestroy stops again.
 */
package com.zenrodor.formhabit.habit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.service.AlarmSoundPlayService;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;

/**
 * 响铃的页面
 * 显示习惯名称和鼓励语，并播放提醒声音
 */
public class AlarmActivity extends Activity {

	public HabitInfo habit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);
		// The launching Intent must carry a HabitInfo under "remind_habit"; without it, habit is
		// null and the next line throws.
		habit = (HabitInfo) getIntent().getSerializableExtra("remind_habit");

		RemindInfo remindInfo = UserSession.getRemindInfo(this, habit.getHabitId());

		LogUtils.i("_HabitId>>" + remindInfo.getHabitId()
				+ "\nHabitName>>" + remindInfo.getHabitName()
				+ "\nHabitEncourage>>" + remindInfo.getUhEncourage());
		SpanUtils.setSpanText((TextView) findViewById(R.id.tv_habit_name),remindInfo.getHabitName(), getResources());
		TextView tv_encourage = (TextView) findViewById(R.id.tv_encourage);
		String encourage = remindInfo.getUhEncourage();
		// A blank or whitespace-only encouragement leaves the layout's own text in place.
		if (!TextUtils.isEmpty(encourage.trim())) {
			tv_encourage.setText(remindInfo.getUhEncourage());
		}
		((Button) findViewById(R.id.btn_to_record)).setOnClickListener(new RecordClickListener(this));
		startService(new Intent(this, AlarmSoundPlayService.class));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stopping the service here ties the reminder sound to the life of this screen.
		stopService(new Intent(this, AlarmSoundPlayService.class));
		super.onDestroy();
	}

}
