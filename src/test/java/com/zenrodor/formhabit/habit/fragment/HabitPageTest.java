/*
 * Tests the habit page inside MainActivity under Robolectric: the joined-habit list and its cache,
 * opening a habit, deleting it after confirmation, and sort mode. It also covers the reminder
 * screen, whose saved time and weekdays arm an alarm that is fired, cancelled and armed again by a
 * boot broadcast. habitPage polls the fragment manager until a habit page with a bound list shows
 * the wanted number of rows. menu drives the long-press popup. save walks the reminder screen's
 * time picker, weekday toggle and encouragement text, then waits for the screen to close.
 */
package com.zenrodor.formhabit.habit.fragment;

import static com.zenrodor.formhabit.habit.activity.FindHabitTest.join;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.myHabits;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

    /** Weekday views in the order of the reminder rule (index 0 = Sunday). */
    private static final int[] DAYS = {R.id.tv_zhouri, R.id.tv_zhouyi, R.id.tv_zhouer, R.id.tv_zhousan,
            R.id.tv_zhousi, R.id.tv_zhouwu, R.id.tv_zhouliu};

    /** The habit page of a new MainActivity once it shows the given number of rows. */
    static HabitFrag habitPage(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-slot array lets the polling lambda hand the fragment out, since a lambda cannot
        // assign to a local variable.
        HabitFrag[] page = new HabitFrag[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A HabitFrag whose listView is set replaces the held one, and other fragments
                // leave it unchanged, so a page already found is kept across polls while its rows
                // load.
                page[0] = f instanceof HabitFrag && ((HabitFrag) f).listView != null ? (HabitFrag) f : page[0];
            }
            // Waiting for an exact count also waits out the backend load, so habitPage(0) returns
            // only once the list is empty.
            return page[0] != null && page[0].adapter.getCount() == rows;
        });
        return page[0];
    }

    static String name(HabitFrag page, int row) {
        return page.adapter.getItem(row).getHabitName();
    }

    static void menu(HabitFrag page, int id) {
        // The long-click listener is called directly for row 0 with no view, so the popup always
        // acts on the first row; choosing an item must close it.
        page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, null, 0, 0);
        assertTrue(page.popupMenu.isShowing());
        page.popupMenu.getContentView().findViewById(id).performClick();
        assertFalse(page.popupMenu.isShowing());
    }

    static void save(Intent remind, int day, int hour, int minute) {
        RemindSettingActivity screen = Robolectric.buildActivity(RemindSettingActivity.class, remind).setup().get();
        screen.findViewById(R.id.ll_remind_time).performClick();
        // The time picker is the latest dialog shown after the time row is clicked; setting the
        // hour and minute and pressing its positive button hands them to the screen.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking a weekday view toggles it, so running the same save twice leaves that day in
        // opposite states.
        screen.findViewById(DAYS[day]).performClick();
        ((EditText) screen.findViewById(R.id.edt_encourage)).setText("早点休息");
        screen.findViewById(R.id.tv_title_right).performClick();
        // The screen finishes only once saving completes, and waiting here keeps the later checks
        // from running before the save is done.
        TestSupport.waitFor(screen::isFinishing);
    }

    @Test
    public void habitPageListsJoinedHabitsOpensOneAndQuitsItOnlyAfterConfirming() {
        UserInfo user = signUp();
        join(user, "2");
        HabitFrag page = habitPage(1);
        assertEquals("早睡", name(page, 0));
        // The joined list is also cached under "getMyHabits" as text that contains the habit's
        // name.
        assertTrue(DataCache.getInstance(page.getActivity()).get("getMyHabits").contains("早睡"));

        page.listView.performItemClick(null, 0, 0);
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(JoinedHabitDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("早睡", ((HabitInfo) opened.getSerializableExtra("habit")).getHabitName());

        // The first delete is cancelled and must close the dialog without deleting. Only the
        // confirmed second one empties the page, the server's list and a fresh page.
        menu(page, R.id.ll_delete);
        assertEquals("确定删除吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_tips)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_false).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        menu(page, R.id.ll_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_true).performClick();
        TestSupport.waitFor(() -> page.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertEquals(0, myHabits(user).size());
        assertEquals(View.VISIBLE, habitPage(0).emptyView.getVisibility());
    }

    @Test
    public void sortModeDragsARowToANewPlaceAndDoneKeepsTheOrderAcrossAStart() {
        UserInfo user = signUp();
        join(user, "1", "2", "3");
        HabitFrag page = habitPage(3);
        assertFalse(page.listView.isDragEnabled());
        // The left title text turns on sort mode, which enables dragging and shows each row's drag
        // handle; the right title text turns it off and keeps the new order.
        page.getActivity().findViewById(R.id.tv_title_left).performClick();
        assertTrue(page.listView.isDragEnabled());
        View row = page.adapter.getView(0, null, page.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_drag_handle).getVisibility());
        // Moving row 0 to position 2 turns 早起, 早睡, 喝水 into 早睡, 喝水, 早起.
        page.listView.moveItem(0, 2);
        assertEquals("早睡", name(page, 0));

        page.getActivity().findViewById(R.id.tv_title_right_txt).performClick();
        assertFalse(page.listView.isDragEnabled());
        assertEquals("早起", name(page, 2));
        String cached = DataCache.getInstance(page.getActivity()).get("getMyHabits");
        assertTrue(cached.indexOf("喝水") < cached.indexOf("早起"));

        // A habit joined after sorting comes after the kept order in a new page, so 跑步 lands at
        // row 3.
        join(user, "4");
        HabitFrag again = habitPage(4);
        assertEquals("早睡", name(again, 0));
        assertEquals("早起", name(again, 2));
        assertEquals("跑步", name(again, 3));
    }

    @Test
    public void reminderSavesTimeAndWeekdaysArmsAnAlarmThatRingsOnChosenDaysAndSurvivesABoot() {
        UserInfo user = signUp();
        join(user, "4");
        HabitFrag page = habitPage(1);
        menu(page, R.id.ll_remind);
        Intent remind = shadowOf(page.getActivity()).getNextStartedActivity();
        String habitId = ((HabitInfo) remind.getSerializableExtra("select_habit")).getHabitId();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // the index into DAYS and into the reminder rate; a Wednesday gives 3.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        save(remind, today, 7, 5);
        assertEquals("早点休息", myHabits(user).getJSONObject(0).getString("encourageTxt"));
        // The first save clicks today's view, which leaves today's character in the rate at '0'.
        assertEquals('0', UserSession.getRemindInfo(app, habitId).getUhRemindRate().charAt(today));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        shadowOf(app).clearNextStartedActivities();
        // Firing the alarm on a day marked '0' starts no activity, yet exactly one alarm stays
        // scheduled.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Saving again clicks today back on, and the next firing opens AlarmActivity with the
        // habit.
        save(remind, today, 7, 5);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals("跑步", ((HabitInfo) ring.getSerializableExtra("remind_habit")).getHabitName());

        // Cancelling through the alarm's own PendingIntent empties the schedule. The
        // boot-completed broadcast, addressed to the app's package, must then arm it again at 7
        // o'clock.
        alarmManager.cancel(alarms.peekNextScheduledAlarm().operation);
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        TestSupport.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));

        // Built from the ringing intent, the alarm screen shows the habit name and the
        // encouragement and starts the sound service. Its record button opens SendFeedActivity for
        // the habit and closes the alarm screen.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, ring).setup().get();
        assertEquals("跑步", ((TextView) alarm.findViewById(R.id.tv_habit_name)).getText().toString());
        assertEquals("早点休息", ((TextView) alarm.findViewById(R.id.tv_encourage)).getText().toString());
        assertEquals(AlarmSoundPlayService.class.getName(),
                shadowOf(alarm).getNextStartedService().getComponent().getClassName());
        alarm.findViewById(R.id.btn_to_record).performClick();
        Intent record = shadowOf(alarm).getNextStartedActivity();
        assertEquals(SendFeedActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("跑步", ((HabitInfo) record.getSerializableExtra("habit")).getHabitName());
        assertTrue(alarm.isFinishing());
    }
}
