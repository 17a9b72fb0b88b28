package com.zenrodor.formhabit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.receiver.AlarmReceiver;
import com.zenrodor.formhabit.receiver.BootBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Rules of the shared utilities that jobs of several areas rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's record of the alarms the app has set.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * A reminder saved by the reminder screen is re-armed by the boot receiver for that habit; a
     * reminder turned off (id removed, alarm cancelled, as RemindSettingActivity does) is not.
     */
    @Test
    public void bootReArmsTheRemindersTheReminderScreenKeeps() {
        RemindInfo remind = new RemindInfo();
        remind.setHabitId("12");
        remind.setUhRemindTime("7:30");
        // Saving the same reminder twice must not list its habit twice.
        UserSession.saveRemindInfo(context, remind);
        UserSession.saveRemindInfo(context, remind);
        // Habit ids are kept as one string, each id ending in "|".
        assertEquals("12|", UserSession.getRemindHabitIds(context));

        new BootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The habit id is saved as the string "12" but reaches the alarm intent as the int extra
        // 12.
        assertEquals(12, fired.getIntExtra("habit_id", 0));
        // A "7:30" reminder is set for a moment still to come.
        assertTrue(scheduled.get(0).getTriggerAtMs() > System.currentTimeMillis());

        // Turning the reminder off, as the reminder screen does.
        UserSession.saveRemindInfo(context, remind);
        // Boot re-arms from this id list. Removing "12|" is what keeps the reminder from coming
        // back.
        UserSession.saveRemindHabitIds(context, UserSession.getRemindHabitIds(context).replace("12|", ""));
        // Cancelling must use the same habit id the alarm was set with, or the scheduled alarm
        // stays.
        SpanUtils.cancelAlarm(context, 12);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        new BootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** What one screen caches is what another screen reads; a key never cached reads null. */
    @Test
    public void dataCacheIsOneStoreForAllScreens() {
        // Two separate activities are used, so sharing data cannot come from the same context.
        Context screen = Robolectric.buildActivity(Activity.class).create().get();
        DataCache.getInstance(screen).put("getMyHabitFeed7", "{\"habitName\":\"Run\"}");
        Context other = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals("{\"habitName\":\"Run\"}", DataCache.getInstance(other).get("getMyHabitFeed7"));
        // A key never put reads null, not an empty string.
        assertNull(DataCache.getInstance(other).get("getMyHabitFeed8"));
    }
}
