/*
 * Tests MainActivity for a freshly registered user whose nickname is set to "Tester" both on the
 * server and in the stored session. It covers the tab-to-page mapping and titles, edit mode, the
 * app's broadcast actions, the two-press back exit, and the update offer with its download.
 * broadcast sends an app-wide intent and idles the main looper so the activity's receiver has run
 * before the asserts. The update test publishes a newer release on the shared backend and puts a
 * plain one back in finally, so later tests do not meet the dialog.
 */
package com.zenrodor.formhabit.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.habit.fragment.HabitFrag;
import com.zenrodor.formhabit.service.DownloadIntentService;
import com.zenrodor.formhabit.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;
import backend.Releases;

/**
 * MainActivity: tabs and titles, edit mode, back to exit, the app broadcasts and the version
 * update. MainActivity.onDestroy ends the process, so no test destroys one.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    private Context context;
    private UserInfo user;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // 137 followed by the current microseconds modulo 100000000, padded to eight digits, gives
        // a fresh 11-digit phone for each test.
        user = TestSupport.signUp(context, "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000), "secret1");
        // The nickname is set on the server and in the session alike, so the title reads "Tester"
        // whichever copy the page uses.
        TestSupport.post("/api/saveProfile", "token", user.getSessionId(), "userNickName", "Tester");
        user.setUserNickName("Tester");
        UserSession.saveUserInfo(context, user);
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery on the main looper; idling delivers it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchPageAndTitleAndSortEntersAndLeavesEditMode() {
        MainActivity main = open();
        // The habits page (0) is the one shown first.
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("我的习惯", text(main, R.id.tv_title_center));

        // Tab ids do not follow page order: the first tab opens page 1, the second page 0, the
        // third page 2 and the fourth page 3.
        click(main, R.id.ll_first_tab);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("推荐", text(main, R.id.tv_title_center_left));
        assertEquals("关注", text(main, R.id.tv_title_center_right));
        click(main, R.id.ll_third_tab);
        assertEquals(2, main.viewPager.getCurrentItem());
        // Page 2's title is the user's nickname.
        assertEquals("Tester", text(main, R.id.tv_title_center));
        click(main, R.id.ll_fourth_tab);
        assertEquals(3, main.viewPager.getCurrentItem());
        click(main, R.id.ll_second_tab);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("我的习惯", text(main, R.id.tv_title_center));

        // On the habits page the left title text is the sort action. It turns on edit mode, hides
        // itself and shows a done text on the right, which ends edit mode again.
        click(main, R.id.tv_title_left);
        assertTrue(main.isEditMode);
        assertEquals("完成", text(main, R.id.tv_title_right_txt));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_title_left).getVisibility());
        click(main, R.id.tv_title_right_txt);
        assertFalse(main.isEditMode);
        assertEquals("排序", text(main, R.id.tv_title_left));
    }

    @Test
    public void broadcastsSwitchPagesAndRefreshAndBackTwiceWithinTwoSecondsExits() {
        MainActivity main = open();
        // ACTION_TAB jumps to page 2.
        broadcast(AppConfig.ACTION_TAB);
        assertEquals(2, main.viewPager.getCurrentItem());

        UserInfo renamed = UserSession.getUserInfo(context);
        renamed.setUserNickName("Renamed");
        UserSession.saveUserInfo(context, renamed);
        // ACTION_LOGIN makes the activity read the stored user again, so the renamed title shows.
        broadcast(AppConfig.ACTION_LOGIN);
        assertEquals("Renamed", text(main, R.id.tv_title_center));

        broadcast(AppConfig.ACTION_HOME);
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("我的习惯", text(main, R.id.tv_title_center));

        final HabitFrag habits = (HabitFrag) main.pagerAdapter.getFragment(0);
        // The habit fragment's view must exist before the refresh, or there is no list to fill.
        TestSupport.waitFor(() -> habits.getView().findViewById(R.id.lv_joined_habits) != null);
        // Joins a habit directly on the server; only the ACTION_REFRESH that follows brings it
        // into the list.
        TestSupport.post("/api/joinHabit", "token", user.getSessionId(), "userId", user.getUserId(), "habitId", "1");
        broadcast(AppConfig.ACTION_REFRESH);
        TestSupport.waitFor(() -> habits.getAdapter().getCount() == 1);

        // The exit goes out as the finish broadcast, which every screen and MainActivity obey.
        main.onBackPressed();
        // The first back press only shows the hint and arms the exit.
        assertEquals("点击两次返回键退出", ShadowToast.getTextOfLatestToast());
        // Running the timer task by hand stands for the two-second window running out, so the next
        // press counts as a first press again.
        new ExitTimerTask(main).run();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The second press inside the window exits once the looper has delivered the finish
        // broadcast.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndTheDownloadServiceFetchesIt() throws Exception {
        BackendServer server = TestSupport.server();
        byte[] apk = "the new version".getBytes("UTF-8");
        // Publishes a newer release whose notes become the dialog message; the returned URL is
        // what the download must use.
        String url = Releases.publish(server, 2, "2.0", "更快更稳", 1, apk);
        try {
            MainActivity main = open();
            // The version check is asynchronous, so the test waits for the dialog to appear.
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("更快更稳", shadowOf(dialog).getMessage().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // The dialog cannot be cancelled and has no negative button, so the update is the only
            // way out.
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Confirming starts DownloadIntentService with the release URL.
            Intent download = shadowOf(main).getNextStartedService();
            assertEquals(DownloadIntentService.class.getName(), download.getComponent().getClassName());
            assertEquals(url, download.getStringExtra("url"));
            // Robolectric only records started services, so the test builds the service itself and
            // hands it the same intent.
            Robolectric.buildService(DownloadIntentService.class, download).create().startCommand(0, 1);
            final Intent[] install = new Intent[1];
            // The service's install request is started from the application context, not from
            // MainActivity.
            TestSupport.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File file = new File(Uri.parse(install[0].getDataString()).getPath());
            // The install intent has the APK MIME type and a file URI, and that file holds exactly
            // the published bytes.
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        } finally {
            // Puts a 1.0 release with empty notes and no file back on the shared server, which
            // TestSupport.server() returns to every test.
            Releases.publish(server, 1, "1.0", "", 0, new byte[0]);
        }
    }
}
