package com.zenrodor.formhabit.habit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.habit.activity.AlarmActivity;
import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;
import com.zenrodor.formhabit.habit.activity.RemindSettingActivity;
import com.zenrodor.formhabit.habit.activity.SendFeedActivity;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.service.AlarmSoundPlayService;
import com.zenrodor.formhabit.util.DataCache;
import com.zenrodor.formhabit.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The habit page of MainActivity, the reminder screen, its alarm and the boot re-arm. */
@RunWith(RobolectricTestRunner.class)
public class HabitPageTest {

    private static int serial;

    /** Weekday views in the order of the reminder rule (index 0 = Sunday). */
    private static final int[] DAYS = {R.id.tv_zhouri, R.id.tv_zhouyi, R.id.tv_zhouer, R.id.tv_zhousan,
            R.id.tv_zhousi, R.id.tv_zhouwu, R.id.tv_zhouliu};

    static UserInfo signUp() {
        String phone = "137" + String.format("%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000L);
        return TestSupport.signUp(RuntimeEnvironment.getApplication(), phone, "secret1");
    }

    static void join(UserInfo user, String... habitIds) {
        for (String id : habitIds) {
            TestSupport.post("/api/joinHabit", "userId", user.getUserId(), "habitId", id);
        }
    }

    static JSONArray myHabits(UserInfo user) {
        return TestSupport.post("/api/getMyHabits", "userId", user.getUserId()).getJSONArray("resContent");
    }

    /** The habit page once it shows the given number of rows. */
    static HabitFrag habitPage(final MainActivity main, final int rows) {
        final HabitFrag[] page = new HabitFrag[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HabitFrag && ((HabitFrag) f).listView != null) {
                    page[0] = (HabitFrag) f;
                }
            }
            return page[0] != null && page[0].adapter.getCount() == rows;
        });
        return page[0];
    }

    static String name(HabitFrag page, int row) {
        return page.adapter.getItem(row).getHabitName();
    }

    static void openMenu(HabitFrag page, int row) {
        page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, row, row);
        assertTrue(page.popupMenu.isShowing());
    }

    @Test
    public void habitPageListsJoinedHabitsOpensOneAndQuitsItOnlyAfterConfirming() {
        UserInfo user = signUp();
        join(user, "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HabitFrag page = habitPage(main, 1);
        assertEquals("早睡", name(page, 0));
        assertEquals(View.GONE, page.emptyView.getVisibility());
        assertTrue(DataCache.getInstance(main).get("getMyHabits").contains("早睡"));

        page.listView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(JoinedHabitDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("早睡", ((HabitInfo) opened.getSerializableExtra("habit")).getHabitName());

        openMenu(page, 0);
        page.popupMenu.getContentView().findViewById(R.id.ll_delete).performClick();
        assertFalse(page.popupMenu.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_del_false).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, page.adapter.getCount());

        openMenu(page, 0);
        page.popupMenu.getContentView().findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_true).performClick();
        final HabitFrag shown = page;
        TestSupport.waitFor(() -> shown.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertEquals(0, myHabits(user).size());

        // The next start shows the empty page too.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, habitPage(again, 0).emptyView.getVisibility());
    }

    @Test
    public void sortModeDragsARowToANewPlaceAndDoneKeepsTheOrder() {
        UserInfo user = signUp();
        join(user, "1", "2", "3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HabitFrag page = habitPage(main, 3);
        assertFalse(page.listView.isDragEnabled());

        main.findViewById(R.id.tv_title_left).performClick();
        assertTrue(page.listView.isDragEnabled());
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_drag_handle).getVisibility());
        page.listView.moveItem(0, 2);
        assertEquals("早睡", name(page, 0));
        assertEquals("早起", name(page, 2));

        main.findViewById(R.id.tv_title_right_txt).performClick();
        assertFalse(page.listView.isDragEnabled());
        assertEquals("早起", name(page, 2));
        String cached = DataCache.getInstance(main).get("getMyHabits");
        assertTrue(cached.indexOf("喝水") < cached.indexOf("早起"));
    }

    @Test
    public void reminderSetsTimeAndWeekdaysSavesArmsTheAlarmWhichFiresOnChosenDaysAndSurvivesABoot() {
        UserInfo user = signUp();
        join(user, "4");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HabitFrag page = habitPage(main, 1);
        openMenu(page, 0);
        page.popupMenu.getContentView().findViewById(R.id.ll_remind).performClick();
        Intent remind = shadowOf(main).getNextStartedActivity();
        assertEquals(RemindSettingActivity.class.getName(), remind.getComponent().getClassName());
        String habitId = ((HabitInfo) remind.getSerializableExtra("select_habit")).getHabitId();

        // Today off, 7:05, an encouragement.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        RemindSettingActivity screen = Robolectric.buildActivity(RemindSettingActivity.class, remind).setup().get();
        screen.findViewById(R.id.ll_remind_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7:05", ((TextView) screen.findViewById(R.id.tv_remind_time)).getText().toString());
        screen.findViewById(DAYS[today]).performClick();
        ((EditText) screen.findViewById(R.id.edt_encourage)).setText("早点休息");
        screen.findViewById(R.id.tv_title_right).performClick();
        final RemindSettingActivity saving = screen;
        TestSupport.waitFor(saving::isFinishing);
        assertEquals("早点休息", myHabits(user).getJSONObject(0).getString("encourageTxt"));
        assertEquals('0', UserSession.getRemindInfo(app, habitId).getUhRemindRate().charAt(today));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        shadowOf(app).clearNextStartedActivities();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Today on again: the alarm opens the alarm screen.
        screen = Robolectric.buildActivity(RemindSettingActivity.class, remind).setup().get();
        screen.findViewById(DAYS[today]).performClick();
        screen.findViewById(R.id.tv_title_right).performClick();
        final RemindSettingActivity saving2 = screen;
        TestSupport.waitFor(saving2::isFinishing);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("跑步", ((HabitInfo) ring.getSerializableExtra("remind_habit")).getHabitName());

        // A reboot loses the alarm; the boot receiver arms it again.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(scheduled.operation);
        }
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        TestSupport.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void alarmScreenShowsTheHabitPlaysTheSoundAndLeadsToRecording() {
        Application app = RuntimeEnvironment.getApplication();
        HabitInfo habit = new HabitInfo();
        habit.setHabitId("5");
        habit.setHabitName("健身");
        com.zenrodor.formhabit.bean.RemindInfo remind = new com.zenrodor.formhabit.bean.RemindInfo();
        remind.setHabitId("5");
        remind.setHabitName("健身");
        remind.setUhEncourage("练起来");
        UserSession.saveRemindInfo(app, remind);
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class,
                new Intent(app, AlarmActivity.class).putExtra("remind_habit", habit)).setup().get();
        assertEquals("健身", ((TextView) alarm.findViewById(R.id.tv_habit_name)).getText().toString());
        assertEquals("练起来", ((TextView) alarm.findViewById(R.id.tv_encourage)).getText().toString());
        assertEquals(AlarmSoundPlayService.class.getName(),
                shadowOf(alarm).getNextStartedService().getComponent().getClassName());

        alarm.findViewById(R.id.btn_to_record).performClick();
        Intent record = shadowOf(alarm).getNextStartedActivity();
        assertEquals(SendFeedActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("健身", ((HabitInfo) record.getSerializableExtra("habit")).getHabitName());
        assertTrue(alarm.isFinishing());
    }
}
