/*
 * Exercises the background services and the alarm and boot receivers under Robolectric by calling
 * their lifecycle and receive methods directly. Their effects are checked through shadows: logs,
 * media players, stored preferences, started activities and scheduled alarms. Services are built
 * with Robolectric.buildService and driven through create, bind or destroy. The media setup before
 * each test lets their players prepare and play on the JVM. The alarm test first saves a reminder
 * and its habit in UserSession, which both receivers then use.
 */
package com.zenrodor.formhabit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zenrodor.formhabit.bean.ContactNtfMessage;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.habit.activity.AlarmActivity;
import com.zenrodor.formhabit.receiver.AlarmReceiver;
import com.zenrodor.formhabit.receiver.BootBroadcastReceiver;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

/** The background services and the alarm and boot receivers. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The application context used by each test, set afresh before every test.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Every media source reports 200 ms of duration and no preparation delay, so the services'
        // players prepare and start at once without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void jianmaiServiceSchedulesTheMemoryLog() {
        ServiceController<JianmaiService> controller = Robolectric.buildService(JianmaiService.class).create();
        // Logs written during create are cleared so only the task's output counts; the task runs
        // directly instead of waiting for its schedule.
        ShadowLog.clear();
        controller.get().task.run();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("系统剩余内存")));
    }

    @Test
    public void soundServicesPlayAndStop() throws RemoteException {
        ServiceController<AlarmSoundPlayService> alarm = Robolectric.buildService(AlarmSoundPlayService.class).create();
        // The alarm sound loops and plays as soon as the service is created; destroy stops it.
        assertTrue(alarm.get().player.isLooping());
        assertTrue(alarm.get().player.isPlaying());
        alarm.destroy();
        assertFalse(alarm.get().player.isPlaying());

        ServiceController<SoundPlayService> sound = Robolectric.buildService(SoundPlayService.class).create();
        // The Messenger wraps the binder that onBind returns; each message is handled only once
        // the main looper is drained.
        Messenger messenger = new Messenger(sound.get().onBind(new Intent()));
        messenger.send(Message.obtain(null, PlayHandler.MSG_PLAY));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sound.get().player.isPlaying());
        messenger.send(Message.obtain(null, PlayHandler.MSG_STOP));
        shadowOf(Looper.getMainLooper()).idle();
        // After the stop message the service drops its player, leaving the field null.
        assertNull(sound.get().player);
    }

    @Test
    public void notificationServiceKeepsTheAddFriendNotice() {
        // create registers the receiver for the add-notification action, so the broadcast below
        // reaches it once the looper idles, and the text then appears in the add-friends store.
        Robolectric.buildService(NotificationService.class).create();
        ContactNtfMessage message = new ContactNtfMessage();
        message.setSourceUserId("5");
        message.setMessage("想加你为好友");
        context.sendBroadcast(new Intent(NotificationService.ACTION_ADD_NOTIFICATION).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SPUtils.getAddFriendsMsg(context).contains("想加你为好友"));
    }

    @Test
    public void alarmOpensTheReminderOnARemindDayAndBootReArmsIt() {
        // The reminder and habit share the id "5"; the alarm intent carries it as the int extra
        // habit_id, and the receiver matches it to the saved habit.
        RemindInfo remind = new RemindInfo();
        remind.setHabitId("5");
        remind.setUhRemindRate("1111111");
        remind.setUhRemindTime("07:30");
        UserSession.saveRemindInfo(context, remind);
        HabitInfo habit = new HabitInfo();
        habit.setHabitId("5");
        habit.setHabitName("早起");
        UserSession.saveHabitInfo(context, habit);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        // The receiver opens the alarm screen with the saved habit and arms the next alarm about a
        // day ahead, checked to within one minute.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("habit_id", 5));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("早起", ((HabitInfo) opened.getSerializableExtra("remind_habit")).getHabitName());
        long inADay = System.currentTimeMillis() + 24 * 3600 * 1000L;
        assertTrue(Math.abs(alarms.getNextScheduledAlarm().triggerAtTime - inADay) < 60000);

        // Boot re-arms from the saved time 07:30, so the next alarm falls at 07:30 and always
        // after now.
        new BootBroadcastReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }
}
