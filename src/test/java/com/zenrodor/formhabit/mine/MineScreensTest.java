/*
 * Drives the mine screens under Robolectric against the server that TestSupport talks to, and
 * checks both what each screen shows and what the server or stored session holds afterwards. Each
 * test first creates users with MineTests.signUp and wires follows or feeds between them on the
 * server before it builds the screen. The last user signed up becomes the signed-in user. Lists
 * and saves finish asynchronously, so assertions on them go through TestSupport.waitFor, while
 * dialog taps drain the main looper through tap. Saves that happen on teardown are checked only
 * after the controller is destroyed.
 */
package com.zenrodor.formhabit.mine;

import static com.zenrodor.formhabit.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.analytics.AppConfig;
import com.zenrodor.formhabit.base.WebViewActivity;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.login.activity.GuideActivity;
import com.zenrodor.formhabit.mine.activity.AboutusActivity;
import com.zenrodor.formhabit.mine.activity.AccountbindingActivity;
import com.zenrodor.formhabit.mine.activity.AddFriendsActivity;
import com.zenrodor.formhabit.mine.activity.AttentionActivity;
import com.zenrodor.formhabit.mine.activity.FansActivity;
import com.zenrodor.formhabit.mine.activity.SettingActivity;
import com.zenrodor.formhabit.mine.activity.UselessProfileActivity;
import com.zenrodor.formhabit.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mine screens: fans, follows, add friends, settings and the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    @Before
    public void setUp() {
        // Runs in every test's setup, ahead of the sign-ups and posts that signUp, follow and the
        // screens make through TestSupport.
        TestSupport.server();
        // Reports external storage as mounted, so any screen code that checks
        // Environment.getExternalStorageState sees MEDIA_MOUNTED in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static ListView pullList(Activity activity, int id) {
        // The pull-to-refresh widget wraps the real ListView; getRefreshableView returns that
        // inner list, whose adapter holds the user rows that rowOf and followButton read.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without this idle, the listener's effects would not have run yet when the caller's next
        // assertion checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserInfo session() {
        // Reads the stored user from the application on each call, so it reflects saves made after
        // the screen that wrote them was destroyed.
        return UserSession.getUserInfo(RuntimeEnvironment.getApplication());
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity consumes the captured intent, so each started activity is read
        // once; callers click and then read straight away.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean refreshBroadcastSent() {
        // Scans every broadcast the application has sent during the test; one match anywhere
        // counts, and with no broadcasts the result is false.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (AppConfig.ACTION_REFRESH.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void fansListLoadsAndAPullFetchesItAgain() {
        // Each signUp makes its user the session, so the signed-in user is the last one, me; first
        // and second exist only to follow me.
        UserInfo first = signUp("粉丝一");
        UserInfo second = signUp("粉丝二");
        UserInfo me = signUp("有粉丝");
        // Only one fan exists when the screen first loads; second follows me later so that the
        // pull has a new row to show.
        follow(first, me);

        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        final ListView list = pullList(activity, R.id.fans_listView);
        // Rows arrive asynchronously after setup, so the test waits for the fan's row before it
        // counts.
        TestSupport.waitFor(() -> rowOf(list, "粉丝一") >= 0);
        assertEquals(1, adapter(list).getCount());
        // me does not follow this fan back, so the row's button shows the follow label.
        assertEquals("+ 关注", followButton(list, 0).getText().toString());

        follow(second, me);
        // The gesture goes to the pull-to-refresh view rather than the inner list, so the widget
        // itself sees the pull and fetches the fans again.
        pullDown(activity.findViewById(R.id.fans_listView));
        TestSupport.waitFor(() -> rowOf(list, "粉丝二") >= 0);
        assertEquals(2, adapter(list).getCount());
    }

    @Test
    public void unfollowingFromTheFollowsListChangesTheServerAndAsksForARefresh() {
        UserInfo star = signUp("明星");
        UserInfo me = signUp("追星");
        // me follows star, so the follows list of the signed-in me holds star's row with the
        // followed label.
        follow(me, star);

        ActivityController<AttentionActivity> controller = Robolectric.buildActivity(AttentionActivity.class).setup();
        final ListView list = pullList(controller.get(), R.id.lv_follows);
        TestSupport.waitFor(() -> rowOf(list, "明星") >= 0);
        assertEquals("已关注", followButton(list, 0).getText().toString());

        // Clicking the followed button unfollows; the label flips back to the follow label once
        // the server answers, and the server check confirms the change.
        followButton(list, 0).performClick();
        TestSupport.waitFor(() -> "+ 关注".contentEquals(followButton(list, 0).getText()));
        assertFalse(follows(me, star));
        // No refresh broadcast has gone out yet; it appears only once the screen is torn down
        // below.
        assertFalse(refreshBroadcastSent());

        controller.pause().stop().destroy();
        assertTrue(refreshBroadcastSent());
    }

    @Test
    public void emptyFansListShowsItsTips() {
        // A fresh user has no fans, so the list stays empty and the empty-state layout with its
        // tip text shows instead.
        signUp("没粉丝");
        FansActivity activity = Robolectric.buildActivity(FansActivity.class).setup().get();
        TestSupport.waitFor(() -> "别看了,一个粉丝都没有...".equals(text(activity, R.id.tv_empty_tips_top)));
        assertEquals(0, adapter(pullList(activity, R.id.fans_listView)).getCount());
        assertTrue(activity.findViewById(R.id.ll_empty).isShown());
    }

    @Test
    public void addFriendsListsRecommendedUsersToFollowAndSharesThroughTheShareHelper() {
        UserInfo active = signUp("活跃用户");
        // The feed post gives this user activity on the server, and the test expects that user
        // among the recommendations.
        postFeed(active, "1", "很活跃");
        // Signed up last, so this user is the session that does the following.
        UserInfo me = signUp("找朋友");

        AddFriendsActivity activity = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.addfriends_listView);
        TestSupport.waitFor(() -> rowOf(list, "活跃用户") >= 0);
        // The row is found by nickname rather than assumed by position.
        followButton(list, rowOf(list, "活跃用户")).performClick();
        TestSupport.waitFor(() -> follows(me, active));

        activity.findViewById(R.id.iv_weibo).performClick();
        assertEquals("微博分享暂不可用", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_qq).performClick();
        assertEquals("QQ分享暂不可用", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_wechat).performClick();
        // The WeChat toast is waited for, unlike the two before it, which are read right after the
        // click.
        TestSupport.waitFor(() -> "微信分享暂不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsOpenTheirPagesAndTheAccountBinding() {
        UserInfo me = signUp("设置");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.setting_userule).performClick();
        // The user-rule item starts a WebViewActivity; building that activity from the captured
        // intent checks the title it shows.
        Intent rule = shadowOf(activity).getNextStartedActivity();
        WebViewActivity rulePage = Robolectric.buildActivity(WebViewActivity.class, rule).setup().get();
        assertEquals("用户协议", text(rulePage, R.id.tv_title_center));

        activity.findViewById(R.id.setting_aboutus).performClick();
        assertEquals(AboutusActivity.class.getName(), startedClass(activity));
        // The about page is built on its own because only its item clicks matter here; each item
        // passes its page address in the show_url extra.
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        about.findViewById(R.id.ll_about_qa).performClick();
        assertEquals("http://www.appsite.example/QA.html", shadowOf(about).getNextStartedActivity().getStringExtra("show_url"));
        about.findViewById(R.id.ll_about_intro).performClick();
        assertEquals("http://www.appsite.example/aboutus.html",
                shadowOf(about).getNextStartedActivity().getStringExtra("show_url"));

        activity.findViewById(R.id.setting_binding).performClick();
        assertEquals(AccountbindingActivity.class.getName(), startedClass(activity));
        AccountbindingActivity binding = Robolectric.buildActivity(AccountbindingActivity.class).setup().get();
        // The binding page shows the signed-in user's phone number and the unbound label for
        // WeChat.
        assertEquals(me.getUserPhoneNum(), text(binding, R.id.tv_binding_phone));
        assertEquals("未绑定", text(binding, R.id.tv_binding_wechat));
    }

    @Test
    public void logoutAsksFirstThenClearsTheSessionClosesTheScreensAndOpensTheGuide() {
        UserInfo me = signUp("要退出");
        // A second open screen shows that logout closes the other screens too, not only settings.
        Activity other = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.setting_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出账户", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses: the session keeps the same user id and settings
        // stays open.
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals(me.getUserId(), UserSession.getUserId(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.setting_exit).performClick();
        // Confirming empties the stored user id to "" and starts the guide screen; the finishing
        // of both screens is then awaited.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", UserSession.getUserId(activity));
        assertEquals(GuideActivity.class.getName(), startedClass(activity));
        TestSupport.waitFor(() -> activity.isFinishing() && other.isFinishing());
    }

    @Test
    public void profileScreenEditsGenderBirthdayAndPhotoAndSavesThem() {
        UserInfo me = signUp("资料");
        ActivityController<UselessProfileActivity> controller = Robolectric.buildActivity(
                UselessProfileActivity.class).setup();
        UselessProfileActivity activity = controller.get();
        // The nickname comes from the profile that signUp saved on the server.
        assertEquals("资料", text(activity, R.id.tv_nickname_id));

        activity.findViewById(R.id.tv_gender_id).performClick();
        // In the gender dialog the negative button picks the value shown as 女, which the server
        // later stores as "-1".
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("女", text(activity, R.id.tv_gender_id));

        activity.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May: 1990, 4, 20 shows as 1990-05-20.
        picker.updateDate(1990, 4, 20);
        tap(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990-05-20", text(activity, R.id.tv_birthday));

        activity.findViewById(R.id.personaldata_icon).performClick();
        // The positive button of the photo dialog starts the camera for a result.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity)
                .getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's answer carries a 30 by 30 bitmap in the data extra, the way a capture
        // returns its thumbnail.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));

        // The profile is saved as the screen is torn down, so after destroy the server is polled
        // until gender, birthday and an http avatar address are all stored.
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> {
            JSONObject stored = serverUser(me);
            return "-1".equals(stored.getString("userGender")) && "1990-05-20".equals(stored.getString("userBirthday"))
                    && String.valueOf(stored.getString("userAvatarImageId")).startsWith("http://");
        });
        // The stored session takes the saved values too.
        TestSupport.waitFor(() -> String.valueOf(session().getUserAvatarImageId()).startsWith("http://")
                && "1990-05-20".equals(session().getUserBirthday()));
        // Read straight after the wait, once the session already holds the other saved fields.
        assertEquals("-1", session().getUserGender());
    }
}
