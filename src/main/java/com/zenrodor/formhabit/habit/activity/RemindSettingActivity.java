/*
 * Lets the user set one habit's reminder (on or off, time of day, weekdays and an encouragement
 * line), then saves it locally, schedules or cancels the alarm and uploads it. onCreate reads the
 * habit from the intent and its stored RemindInfo, or builds a default one. initViews then paints
 * the screen from that state. Click handlers edit the shared fields hour, minute, remindRate and
 * remindEnabled, and copy toggle, time and day changes into remindInfo. saveRemind persists
 * everything and closes the screen only once the server update succeeds.
 */
package com.zenrodor.formhabit.habit.activity;

import android.app.TimePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.analytics.EventTracker;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SimpleHttpListener;
import com.zenrodor.formhabit.util.SpanUtils;
import com.zenrodor.formhabit.util.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class RemindSettingActivity extends BaseActivity implements View.OnClickListener {
    // 习惯的提醒信息
    private RemindInfo remindInfo;
    // 提醒版块
    private LinearLayout remindTimeLayout;
    // 提醒的时间的文本表示
    private TextView remindTimeText;
    // 星期的样式
    private Drawable selectedDayDrawable;
    private Drawable unselectedDayDrawable;
    // 鼓励的输入框
    private EditText encourageEdit;
    // 具体某一天的提醒开关
    private TextView mondayText;
    private TextView tuesdayText;
    private TextView wednesdayText;
    private TextView thursdayText;
    private TextView fridayText;
    private TextView saturdayText;
    private TextView sundayText;
    // 是否提醒
    ImageView remindToggle;
    /**
     * Mirrors the on/off toggle. It starts true and becomes false only through the deferred
     * handler in initViews or a tap on the toggle. In saveRemind it decides whether the alarm is
     * scheduled or cancelled.
     */
    private boolean remindEnabled = true;
    // 提醒的规则默认每天
    private String remindRate = "1111111";
    // 提醒的小时
    private int hour = 19;
    // 提醒的分钟
    private int minute = 30;
    // 习惯的名字
    private TextView habitNameText;
    // 选中哪一个习惯
    private HabitInfo habitInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_remind_setting);

        // The title's right button is the only way into saveRemind.
        setTitleWithRightButton("设定提醒", "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemind();
            }
        });
        // 获取选择的习惯
        habitInfo = (HabitInfo) getIntent().getSerializableExtra("select_habit");
        LogUtils.i("_HabitId>>" + habitInfo.getHabitId().toString() + "\n" + "HabitName>>" + habitInfo.getHabitName() + "\n"
                + "HabitEncourage>>" + habitInfo.getEncourageTxt());
        // 获取当前的时间
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Together with the line above, this makes the current clock time the default reminder
        // time. It is kept only when no stored time parses below.
        minute = Calendar.getInstance().get(Calendar.MINUTE);
        // 获取习惯的提醒设置
        remindInfo = UserSession.getRemindInfo(this, habitInfo.getHabitId());
        // A stored RemindInfo with an empty habit ID counts as none, so a fresh one is built with
        // the every-day rate and the current time. For example, 9:05 is first stored as "9:5", and
        // setRemindTime in initViews then rewrites it padded as "9:05".
        if (remindInfo == null || TextUtils.isEmpty(remindInfo.getHabitId())) {// 如果为空，创建一个默认的
            remindInfo = new RemindInfo();
            remindInfo.setUserId(String.valueOf(UserSession.getUserId(this)));
            remindInfo.setUhRemindRate(remindRate);
            remindInfo.setUhRemindTime(hour + ":" + minute);
            remindInfo.setHabitName(habitInfo.getHabitName());
        } else {// 如果有提醒的数据
            // The stored time must split on ':' into exactly two parts, e.g. "7:45" gives hour 7
            // and minute 45. Anything else leaves the current time in hour and minute.
            if (remindInfo.getUhRemindTime().contains(":")) {
                String[] timeParts = remindInfo.getUhRemindTime().split(":");
                if (timeParts != null && 2 == timeParts.length) {
                    hour = Integer.parseInt(timeParts[0]);
                    minute = Integer.parseInt(timeParts[1]);
                }
            }
            remindRate = remindInfo.getUhRemindRate();
        }
        // Both branches end here, so a newly built RemindInfo is tied to the selected habit's ID
        // before it can be saved.
        if (habitInfo != null && habitInfo.getHabitId() != null) {
            remindInfo.setHabitId(habitInfo.getHabitId());
        }

        initViews();
    }

    /***
     * 重置习惯信息
     */
    private void initViews() {
        habitNameText = (TextView) findViewById(R.id.tv_habit_name);
        habitNameText.setText(habitInfo.getHabitName());
        encourageEdit = (EditText) findViewById(R.id.edt_encourage);
        encourageEdit.setOnClickListener(this);
        remindToggle = (ImageView) findViewById(R.id.iv_is_remind);
        remindToggle.setOnClickListener(this);
        remindTimeLayout = (LinearLayout) findViewById(R.id.ll_remind_time);
        remindTimeLayout.setOnClickListener(this);
        remindTimeText = (TextView) findViewById(R.id.tv_remind_time);
        mondayText = (TextView) findViewById(R.id.tv_zhouyi);
        mondayText.setOnClickListener(this);
        tuesdayText = (TextView) findViewById(R.id.tv_zhouer);
        tuesdayText.setOnClickListener(this);
        wednesdayText = (TextView) findViewById(R.id.tv_zhousan);
        wednesdayText.setOnClickListener(this);
        thursdayText = (TextView) findViewById(R.id.tv_zhousi);
        thursdayText.setOnClickListener(this);
        fridayText = (TextView) findViewById(R.id.tv_zhouwu);
        fridayText.setOnClickListener(this);
        saturdayText = (TextView) findViewById(R.id.tv_zhouliu);
        saturdayText.setOnClickListener(this);
        sundayText = (TextView) findViewById(R.id.tv_zhouri);
        sundayText.setOnClickListener(this);

        // 代表的某一天
        selectedDayDrawable = getResources().getDrawable(R.mipmap.btn_habito_ifo_setting_dayselect);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
        // here. The same two instances are shared by all seven day views, which lets toggleDay
        // tell the states apart by reference.
        selectedDayDrawable.setBounds(0, 0, selectedDayDrawable.getIntrinsicWidth(),
                selectedDayDrawable.getIntrinsicHeight());
        unselectedDayDrawable = getResources().getDrawable(R.mipmap.btn_habito_ifo_setting_dayunselect);
        unselectedDayDrawable.setBounds(0, 0, unselectedDayDrawable.getIntrinsicWidth(),
                unselectedDayDrawable.getIntrinsicHeight());
        // 设置提醒时间
        setRemindTime(hour, minute);
        // This must run after the drawables above exist, since showRemindDays assigns them to the
        // day views.
        showRemindDays();
        // 设置鼓励的话
        if (!TextUtils.isEmpty(remindInfo.getUhEncourage())){
            encourageEdit.setText(remindInfo.getUhEncourage());
        }
        // The off state is applied through a Handler message, which runs on a later turn of the
        // main thread's message loop after initViews returns. Until then remindEnabled stays true.
        if (!remindInfo.getIsRemind()) {
            new Handler() {
                public void handleMessage(Message msg) {
                    remindEnabled = false;
                    remindToggle.setImageResource(R.mipmap.btn_my_setting_close);
                    findViewById(R.id.ll_remind_days).setVisibility(View.GONE);
                    remindTimeLayout.setVisibility(View.GONE);
                };

            }.sendEmptyMessage(4000);
        }
    }

    /**
     * Paints each day view from remindInfo's rate string, Sunday-first, and shows any char other
     * than '1' as unselected. With "0111110", Sunday and Saturday show unselected and Monday to
     * Friday selected. An empty rate leaves the views as laid out, and chars past index 6 match no
     * case.
     */
    private void showRemindDays() {
        if (remindInfo != null && !TextUtils.isEmpty(remindInfo.getUhRemindRate())) {
            char[] chars = remindInfo.getUhRemindRate().toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] != '1') {
                    switch (i) {
                    case 0:
                        sundayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        sundayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    case 1:
                        mondayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        mondayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    case 2:
                        tuesdayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        tuesdayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    case 3:
                        wednesdayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        wednesdayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    case 4:
                        thursdayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        thursdayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    case 5:
                        fridayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        fridayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    case 6:
                        saturdayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
                        saturdayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
                        break;
                    }
                } else {
                    switch (i) {
                    case 0:
                        sundayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        sundayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    case 1:
                        mondayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        mondayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    case 2:
                        tuesdayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        tuesdayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    case 3:
                        wednesdayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        wednesdayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    case 4:
                        thursdayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        thursdayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    case 5:
                        fridayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        fridayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    case 6:
                        saturdayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
                        saturdayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
                        break;
                    }
                }
            }
        }
    }

    /***
     * 组件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_is_remind:
            // Flipping also writes isRemind into remindInfo, swaps the toggle image, and hides the
            // weekday and time rows while off.
            remindEnabled = !remindEnabled;
            // 设置提醒的开关
            remindInfo.setIsRemind(remindEnabled);
            if (remindEnabled) {
                EventTracker.trackRemindOpen(this);// 打开提醒开关
                remindToggle.setImageResource(R.mipmap.btn_my_setting_open);
                findViewById(R.id.ll_remind_days).setVisibility(View.VISIBLE);
                remindTimeLayout.setVisibility(View.VISIBLE);
            } else {
                remindToggle.setImageResource(R.mipmap.btn_my_setting_close);
                findViewById(R.id.ll_remind_days).setVisibility(View.GONE);
                remindTimeLayout.setVisibility(View.GONE);

            }
            break;
        case R.id.ll_remind_time:
            // Opens a 24-hour picker that starts at the current hour and minute. The chosen time
            // goes through setRemindTime, which updates both the fields and remindInfo.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    setRemindTime(hourOfDay, minute);
                }
            }, hour, minute, true);
            timePickerDialog.show();
            break;
        // The second argument uses toggleDay's Monday-first index, not the rate string's
        // Sunday-first index.
        case R.id.tv_zhouri:
            toggleDay((TextView) v, 6);// 星期天
            break;
        case R.id.tv_zhouyi:
            toggleDay((TextView) v, 0);// 星期一
            break;
        case R.id.tv_zhouer:
            toggleDay((TextView) v, 1);// 星期二
            break;
        case R.id.tv_zhousan:
            toggleDay((TextView) v, 2);// 星期三
            break;
        case R.id.tv_zhousi:
            toggleDay((TextView) v, 3);// 星期四
            break;
        case R.id.tv_zhouwu:
            toggleDay((TextView) v, 4);// 星期五
            break;
        case R.id.tv_zhouliu:
            toggleDay((TextView) v, 5);// 星期六
            break;
        case R.id.edt_encourage:
            EventTracker.trackEncourageClick(this);//设置一句鼓励的话
            break;
        }
    }

    /**
     * 设置提醒时间
     */
    private void setRemindTime(int hour, int minute) {
        // The hour is shown unpadded and the minute padded to two digits, so 8 and 5 become
        // "8:05". remindInfo's time is copied from the label text, so the two always agree.
        this.hour = hour;
        this.minute = minute;
        remindTimeText.setText(new StringBuilder().append(this.hour).append(":")
                .append((this.minute < 10) ? ("0" + this.minute) : Integer.valueOf(this.minute)).toString());
        remindInfo.setUhRemindTime(remindTimeText.getText().toString());
    }

    /**
     * 切换提醒规则，这里有点绕，i: 0=星期一 ... 6=星期天；规则字符串中0=星期天，6=星期六
     */
    private void toggleDay(TextView dayText, int i) {
        // The state is read from the top compound drawable (index 1) by reference. A day view
        // therefore changes only if it holds one of the two shared instances, set by
        // showRemindDays or an earlier toggle.
        if (dayText.getCompoundDrawables()[1] == selectedDayDrawable) {// 关掉
            setDayRemind(false, i);
            dayText.setCompoundDrawables(null, unselectedDayDrawable, null, null);
            dayText.setTextColor(getResources().getColor(R.color.new_font_color_2));
        } else if (dayText.getCompoundDrawables()[1] == unselectedDayDrawable) {// 开启
            setDayRemind(true, i);
            dayText.setCompoundDrawables(null, selectedDayDrawable, null, null);
            dayText.setTextColor(getResources().getColor(R.color.new_font_color_3));
        }
    }

    /**
     * 设置具体某一天
     * 
     * @param i
     *            星期一=0，星期天=6
     */
    private void setDayRemind(boolean remindThisDay, int i) {
        // Maps the Monday-first i to the Sunday-first rate index: Monday 0 goes to 1, Saturday 5
        // to 6, and Sunday 6 wraps to 0. It edits remindRate, which starts as the loaded or
        // default rate, and copies the result back into remindInfo.
        int position = (i + 1) % 7;
        char[] chars = remindRate.toCharArray();
        if (remindThisDay) {
            chars[position] = '1';
        } else {
            chars[position] = '0';
        }
        remindRate = String.valueOf(chars);
        remindInfo.setUhRemindRate(remindRate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击保存的按钮
     */
    public void saveRemind() {
        // 点击保存的按钮
        EventTracker.trackRemindSave(this);
        //设置一句鼓励的话
        remindInfo.setUhEncourage(encourageEdit.getText().toString().trim());
        // The trimmed encouragement text goes into both the reminder and the habit, and each is
        // saved locally before any alarm or network work.
        habitInfo.setEncourageTxt(encourageEdit.getText().toString().trim());
        UserSession.saveRemindInfo(this, remindInfo);
        LogUtils.i("_HabitId>>" + remindInfo.getHabitId() + "\n" + "HabitName>>" + remindInfo.getHabitName() + "\n"
                + "HabitEncourage>>" + remindInfo.getUhEncourage());
        UserSession.saveHabitInfo(this, habitInfo);
        // 设置闹钟的时间
        Calendar calendar = Calendar.getInstance();
        // Builds today's date at the chosen hour and minute with zero seconds. All other fields
        // keep the values from when getInstance ran.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                hour, minute, 0);
        LogUtils.i("提醒时间>>" + calendar.getTimeInMillis());
        // When the reminder is off, the habit ID is cut from the stored ID list by wrapping the
        // list in bars. A list like "3|7|" becomes "|3|7|", replacing "|3|" with "|" leaves "|7|",
        // and dropping the leading bar gives "7|". The alarm with that ID is then cancelled.
        if (remindEnabled) {
            // A time not later than now is pushed one day ahead, so saving a 19:30 reminder at
            // 20:00 schedules it for tomorrow at 19:30. The habit ID, parsed as an int, identifies
            // the alarm, so it must be numeric and match the ID used to cancel.
            if (calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                /* 消息提醒开启 */
                SpanUtils.scheduleAlarm(this, calendar.getTimeInMillis(), Integer.parseInt(habitInfo.getHabitId()));
            } else {
                /* 提醒时间已经过了，就把提醒时间设置为第2天 */
                SpanUtils.scheduleAlarm(this, calendar.getTimeInMillis() + 24 * 3600 * 1000,
                        Integer.parseInt(habitInfo.getHabitId()));
            }
        } else {
            // 如果关闭通知提醒，从记录中移除该习惯的ID
            UserSession.saveRemindHabitIds(this, ("|" + UserSession.getRemindHabitIds(this))
                    .replace("|" + habitInfo.getHabitId() + "|", "|").substring(1));
            /* 删除闹钟 */
            SpanUtils.cancelAlarm(this, Integer.parseInt(habitInfo.getHabitId()));
        }
        // The activity finishes only in the success callback. After a failed upload the screen
        // stays open, with the local save and the alarm change already done.
        ApiClient.getInstance(this).updateRemind(new SimpleHttpListener(this) {
            @Override
            public void onLoadSuccess() {
                finish();
            }
        }, remindInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page to the Umeng analytics SDK and stays paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
