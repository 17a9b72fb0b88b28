/*
 * Handles one habit's reminder alarm: it reschedules the same alarm a day later and opens the
 * alarm screen when the habit's stored weekday pattern includes today. The "habit_id" extra, 0 if
 * missing, becomes the string key for the stored reminder and habit data.
 */
package com.zenrodor.formhabit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.habit.activity.AlarmActivity;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;

import java.util.Calendar;

public class AlarmReceiver
        extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int _HabitId = intent.getIntExtra("habit_id", 0);
        LogUtils.i("_HabitId>>" + _HabitId);
        // 安排下次的事件
        //每天循环
        SpanUtils.scheduleAlarm(context, Calendar.getInstance().getTimeInMillis() + 1000 * 60 * 60 * 24, _HabitId);

        // The next alarm is already set 24 hours from now, before the weekday check, so the daily
        // chain continues on days without a reminder.
        RemindInfo _RemindInfo = UserSession.getRemindInfo(context, String.valueOf(_HabitId));
        HabitInfo _HabitInfo = UserSession.getHabitInfo(context, String.valueOf(_HabitId));
        LogUtils.i("_HabitId>>" + _RemindInfo.getHabitId() + "\n"
                + "HabitName>>" + _RemindInfo.getHabitName() + "\n"
                + "HabitEncourage>>" + _RemindInfo.getUhEncourage());
        LogUtils.i("_HabitId>>" + _HabitInfo.getHabitId() + "\n"
                + "HabitName>>" + _HabitInfo.getHabitName() + "\n"
                + "HabitEncourage>>" + _HabitInfo.getEncourageTxt()
        );
        String _RemindDays = _RemindInfo.getUhRemindRate();
        LogUtils.i("_RemindDays>>" + _RemindDays);
        LogUtils.i("Today_DAY_OF_WEEK>>>" + Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        if (!TextUtils.isEmpty(_RemindDays)) {
            // The remind rate acts as a weekday mask indexed by DAY_OF_WEEK minus 1, with Sunday
            // as 1; on a Monday DAY_OF_WEEK is 2, so character 1 must be '1'.
            if (_RemindDays.toCharArray()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] == '1') {
                Intent _ActivityIntent = new Intent(context, AlarmActivity.class);
                _ActivityIntent.putExtra("remind_habit", _HabitInfo);
                // A receiver context has no task to join, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                _ActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_ActivityIntent);
            }
        }
    }
}
