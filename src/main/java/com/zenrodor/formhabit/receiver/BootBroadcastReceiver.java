/*
 * On device boot, re-creates each habit's reminder alarm from stored data. It splits the
 * '|'-separated ID list and reads each reminder's "hour:minute" time. It then schedules the alarm
 * for that time today if it is still ahead, otherwise for the same time tomorrow.
 */
package com.zenrodor.formhabit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;

import java.util.Calendar;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(">>>>>>>>>>>>>>>>>>>>开机启动>>>>>>>>>>>>>>>>>>>>");
        String[] _Ids = UserSession.getRemindHabitIds(context).split("\\|");
        LogUtils.i("ids>>" + UserSession.getRemindHabitIds(context));
        for (String id : _Ids) {
            LogUtils.i("id>>" + id);
            RemindInfo _RemindInfo = UserSession.getRemindInfo(context, id);
            // Only times that contain a colon and split into exactly two parts are scheduled;
            // other entries are skipped.
            if (_RemindInfo.getUhRemindTime()!=null&&_RemindInfo.getUhRemindTime().contains(":")) {
                String[] _RemindTimes = _RemindInfo.getUhRemindTime().split(":");
                if (_RemindTimes != null && 2 == _RemindTimes.length) {
                    Calendar _calendar = Calendar.getInstance();
                    // Seconds are zeroed while milliseconds keep the current value. Example: at
                    // 20:00 a stored "08:30" gives today 08:30, which has passed, so 86,400,000 ms
                    // are added to reach tomorrow 08:30.
                    _calendar.set(
                            _calendar.get(Calendar.YEAR),
                            _calendar.get(Calendar.MONTH),
                            _calendar.get(Calendar.DAY_OF_MONTH),
                            Integer.parseInt(_RemindTimes[0]),
                            Integer.parseInt(_RemindTimes[1]), 0);
                    LogUtils.i("提醒时间>>" + _calendar.getTimeInMillis());
                    if (_calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                        SpanUtils.scheduleAlarm(context, _calendar.getTimeInMillis(), Integer.parseInt(id));
                    } else {
                        SpanUtils.scheduleAlarm(context, _calendar.getTimeInMillis() + 1000 * 60 * 60 * 24, Integer.parseInt(id));
                    }
                }
            }
        }
    }
}
