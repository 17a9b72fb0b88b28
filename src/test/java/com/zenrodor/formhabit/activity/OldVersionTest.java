/*
 * Robolectric tests of the old app's entry and social flows: splash, guide, login and register,
 * the home and mine tabs, friend notices through the IM layer, chat screens, photo-album edge
 * cases, and dialog and lifecycle behaviour. setUp prepares the test server, resets two statics
 * that hold on to their first context, and initialises the IM layer again for this test's
 * application. login drives the real LoginActivity, so later steps rely on what it stores in
 * SPUtils. openTabs opens MainActivity without the splash, and oldApi posts raw JSON strings to
 * the old API. State passes between steps through SPUtils, the IM singletons and the intents
 * Robolectric records as started.
 */
package com.zenrodor.formhabit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.common.RenrenApplication;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.fragment.BaseFragment;
import com.zenrodor.formhabit.fragment.MainFragment;
import com.zenrodor.formhabit.pojo.Image;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.service.NotificationService;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.EditTextWithIcon;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;
import io.rong.utils.RongDataProvider;
import io.rong.utils.RongEventListener;
import io.rong.utils.RongIMUtils;

/** The older version: splash, guide, login and register, the home tabs and the chat. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    /**
     * Kept as RenrenApplication so tests can read its IM connection state, and reused as the
     * context for SPUtils.
     */
    private RenrenApplication app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = (RenrenApplication) RuntimeEnvironment.getApplication();
        // APIUtils and RongEventListener keep their first context for good; start both afresh.
        clearStatic(APIUtils.class, "mApiUtils");
        clearStatic(RongEventListener.class, "mRongEventListener");
        // Runs after the statics are cleared, so the IM layer is set up against this test's
        // application.
        RongIMUtils.rongIMInit(app);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so the receiver passed to set is null.
        field.set(null, null);
    }

    private static void waitFor(Callable<Boolean> condition) {
        TestSupport.waitFor(condition);
    }

    private static Callable<Boolean> finishing(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    private static void type(Activity activity, int id, String text) {
        ((EditTextWithIcon) activity.findViewById(id)).getEditText().setText(text);
    }

    /** Signs phone up on the server, then logs in through the old login screen. */
    private User login(String phone) {
        TestSupport.signUp(app, phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_phone_num, phone);
        type(login, R.id.edt_password, "secret1");
        // The login reply is async, so the click is followed by a wait until the screen finishes.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(finishing(login));
        // Consumes the MainActivity start that login causes, so later getNextStartedActivity calls
        // return only what the test itself triggers.
        shadowOf(app).getNextStartedActivity();
        return SPUtils.getUser(app);
    }

    private static MainActivity openTabs() {
        // Without showSplash set to false, MainActivity shows its splash first, as the first-run
        // test expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showSplash", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static JSONObject oldApi(String path, String requestJson) {
        // The body is sent exactly as given, so callers build the JSON by joining strings.
        JSONObject answer = TestSupport.post("/FormHabits/" + path, "REQUEST_JSON", requestJson);
        assertEquals(answer.getString("resDes"), 1000, answer.getIntValue("resCode"));
        return answer;
    }

    @Test
    public void firstRunShowsTheServersSplashTextThenTheGuideThenLogin() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing stored, MainActivity starts in its splash layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_splash_main).getVisibility());
        final TextView center = (TextView) main.findViewById(R.id.tv_splash_center);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the text fetched from the server, which starts with "已有".
                return center.getText().toString().startsWith("已有");
            }
        });
        // After three seconds of main-looper time the splash moves on to the guide and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        main.mTimer.cancel(); // its reconnect timer (nobody is logged in) would outlive the test

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.ll_guide_buttons).getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.jazzy_pager);
        // Jumps to the third page. Its go button is the only one the test expects to be visible.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View go = null;
        // The pager keeps neighbouring pages as children, so each one is checked and the last
        // visible tv_go is kept. If none is visible, go stays null and the click fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.tv_go);
            if (candidate.getVisibility() == View.VISIBLE) {
                go = candidate;
            }
        }
        go.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndOpensTheTabsWithoutSplash() {
        TestSupport.signUp(app, "13911110001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.edt_phone_num).isShown());
        // Only the phone-number field is shown, and edt_user_phone stays hidden.
        assertFalse(login.findViewById(R.id.edt_user_phone).isShown());
        type(login, R.id.edt_phone_num, "13911110001");
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(finishing(login));

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("showSplash", true));
        User user = SPUtils.getUser(app);
        // The UID and the IM token are stored from the account id and the account name.
        assertEquals(user.getAccountId(), SPUtils.getUID(app));
        assertEquals(user.getAccountName(), SPUtils.getIMToken(app));
        assertFalse(SPUtils.getIsShowGuidePage(app));
        // A successful login also leaves the IM connection in the CONNECTED state.
        assertEquals(io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, app.getRongConnectState());
    }

    @Test
    public void loginRefusalsStoreNothing() {
        TestSupport.signUp(app, "13911110002", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, starting with 2, is rejected on the device with a toast before any request
        // is sent, so the toast can be checked straight away.
        type(login, R.id.edt_phone_num, "2391111000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.register_invalid_phone_number), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_phone_num, "13911110002");
        // A five-character password is also refused locally.
        type(login, R.id.edt_password, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.register_invalid_password), ShadowToast.getTextOfLatestToast());

        // This password passes the local checks and goes to the server, so the test waits until
        // the latest toast is no longer the local one.
        type(login, R.id.edt_password, "wrong-one");
        login.findViewById(R.id.btn_login).performClick();
        final String[] seen = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                seen[0] = ShadowToast.getTextOfLatestToast();
                return !app.getString(R.string.register_invalid_password).equals(seen[0]);
            }
        });
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getUser(app));
        // No UID is stored, which reads back as 0 and not null.
        assertEquals(Long.valueOf(0), SPUtils.getUID(app));
    }

    @Test
    public void registerHandsTheNewAccountBackAndLogsIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.tv_register).performClick();
        // Register is opened for a result, and the test reuses that intent to send the reply back.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.edt_register_phone, "13911110003");
        type(register, R.id.edt_register_password, "secret3");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(finishing(register));
        // 2002 is the result code register finishes with on success, and login acts on the same
        // code below.
        assertEquals(2002, shadowOf(register).getResultCode());

        // Feeding the result to login logs in with the new account, starts MainActivity and stores
        // a positive UID.
        shadowOf(login).receiveResult(toRegister, 2002, shadowOf(register).getResultIntent());
        waitFor(finishing(login));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SPUtils.getUID(app) > 0);
    }

    @Test
    public void homeTabShowsUnreadCountsAndTheUsersHabits() {
        User me = login("13911110004");
        // The habit is created on the server before the tabs open, so the first load includes it.
        oldApi("habit/createUserHabits", "{\"userId\":" + me.getAccountId() + ",\"habit\":{\"habitName\":\"早睡早起\",\"habitIconId\":1}}");
        String friend = TestSupport.signUp(app, "13911110005", "secret5").getUserId();
        // The friend request is made before the tabs open, so the unread badge has one item to
        // count.
        oldApi("user/addFriends/uid/" + friend, "{\"accountId\":" + me.getAccountId() + "}");

        MainActivity main = openTabs();
        final TextView betUnread = (TextView) main.findViewById(R.id.tv_frends_bet_red_point);
        final ListView list = (ListView) main.findViewById(R.id.lv_main_index);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the badge and the list load asynchronously, so the wait holds until both
                // are ready. The list has 3 entries, with the habit at index 1.
                return betUnread.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("1", betUnread.getText().toString());
        assertEquals("早睡早起", ((UserHabit) list.getAdapter().getItem(1)).getHabit().getHabitName());
        assertEquals(View.GONE, main.findViewById(R.id.svp_main).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_bottom).getVisibility());

        // A home page taken away before its habits arrive lets them go.
        MainFragment gone = new MainFragment();
        // A second home fragment is added and then removed at once, so its habit request is still
        // pending when it goes.
        main.getSupportFragmentManager().beginTransaction().add(gone, "gone").commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().remove(gone).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // Waits a full second of wall-clock time so that the removed fragment's reply arrives
        // within the test.
        final long until = System.currentTimeMillis() + 1000;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
    }

    @Test
    public void mineTabShowsTheUserAndLogsOut() {
        User me = login("13911110006");
        Image avatar = new Image();
        // A relative avatar path, which the image loader must prefix with AppConfig.serverUrl.
        avatar.setImageUrl("/images/me.png");
        me.setAvatarImage(avatar);
        SPUtils.setUser(app, me);

        MainActivity main = openTabs();
        main.findViewById(R.id.ll_fourth_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fourth tab is page index 3, and its title reads "我的".
        assertEquals(3, ((ViewPager) main.findViewById(R.id.jazzy_pager)).getCurrentItem());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tv_title_center)).getText().toString());
        View profile = main.findViewById(R.id.v_user_profile);
        String loading = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .getLoadingUriForView((android.widget.ImageView) profile.findViewById(R.id.iv_left_icon));
        assertTrue(loading, loading.startsWith(com.zenrodor.formhabit.config.AppConfig.serverUrl + "/images/me.png"));

        profile.performClick();
        assertEquals(PersonalInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_logout).performClick();
        // Logging out clears the UID to 0 and finishes MainActivity.
        assertEquals(Long.valueOf(0), SPUtils.getUID(app));
        assertTrue(main.isFinishing());
    }

    @Test
    public void friendRequestThroughTheChatBecomesANoticeAndIsAgreed() {
        User me = login("13911110007");
        String friend = TestSupport.signUp(app, "13911110008", "secret8").getUserId();
        oldApi("user/addFriends/uid/" + friend, "{\"accountId\":" + me.getAccountId() + "}");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("showSplash", false)).setup();
        // MainActivity starts NotificationService. Robolectric only records the start, so the test
        // builds the service itself to make it listen.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, service).create();

        // The request is sent to the user's own system conversation as a contact notice, in the
        // same form a friend's request takes.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.SYSTEM,
                me.getAccountId().toString(), ContactNotificationMessage.obtain("addFriends", friend,
                        me.getAccountId().toString(), "小明请求添加你为好友"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPUtils.getAddFriendsMsg(app).startsWith("{");
            }
        });
        // Pausing and resuming makes MainActivity read the stored notice, show it as a dialog and
        // clear it from SPUtils.
        controller.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("小明请求添加你为好友", shadowOf(dialog).getMessage().toString());
        assertEquals("", SPUtils.getAddFriendsMsg(app));

        // Agreeing is confirmed by a toast, and afterwards the friend's account id appears in the
        // user's friend list on the server.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已添加好友".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String friends = oldApi("user/getMyFriends/limit/20/preid/0/uid/" + me.getAccountId(), "")
                .getString("resContent");
        assertTrue(friends, friends.contains("\"accountId\":" + friend));
    }

    /** Opens the chat of a rong:// link and sends text in it. */
    private ConversationActivity chat(String conversation, String text) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + app.getPackageName()
                + "/conversation/" + conversation));
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, link).setup().get();
        ((TextView) screen.findViewById(R.id.edt_conversation_input)).setText(text);
        screen.findViewById(R.id.btn_conversation_send).performClick();
        // Runs the main-looper work the send posted, so the message list and the stored
        // conversations are updated before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static ListView conversations(ConversationListActivity screen) {
        // The conversation list lives in a ListFragment, and its ListView is reached through the
        // fragment manager.
        return ((ListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.conversationlist)).getListView();
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row with getView and no recycled view, so the check does not depend on
        // which rows are laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void chatInTwoConversationsListsBothNewestFirstAndATapOpensOne() {
        login("13911110009");
        ListView empty = conversations(Robolectric.buildActivity(ConversationListActivity.class).setup().get());
        assertEquals(0, empty.getAdapter().getCount());
        assertEquals("暂无会话", ((TextView) empty.getEmptyView()).getText().toString());

        // As MyFriendsAdapter does before it opens a friend's chat.
        User friend = new User();
        friend.setAccountId(42L);
        friend.setNickName("小红");
        // Registers the friend as a conversation user, so the private chat's title and list row
        // show the nickname "小红".
        RongDataProvider.getInstance().setConversationUsers(new ArrayList<User>(Arrays.asList(friend)));
        ConversationActivity screen = chat("private?targetId=42&title=" + Uri.encode("小红"), "你好");
        assertEquals("小红", ((TextView) screen.findViewById(R.id.tv_title_center)).getText().toString());
        ListView messages = (ListView) screen.findViewById(R.id.lv_conversation_messages);
        // Each sent message is listed as the text "我：" followed by the message.
        assertEquals("我：你好", messages.getAdapter().getItem(0));
        chat("group?targetId=7&title=" + Uri.encode("晨跑"), "早");

        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView rows = conversations(list);
        // Both chats are listed, with the group chat sent last in row 0.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("7", text(rows, 0, android.R.id.text1));
        assertEquals("早", text(rows, 0, android.R.id.text2));
        assertEquals("小红", text(rows, 1, android.R.id.text1));
        assertEquals("你好", text(rows, 1, android.R.id.text2));
        // Clicks row 1, the private chat, with a null view. The intent it starts carries targetId
        // 42 and the type "private" as the last path segment.
        rows.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals("42", open.getData().getQueryParameter("targetId"));
        assertEquals("private", open.getData().getLastPathSegment());
    }

    @Test
    public void contactNoticeStaysInTheAppAndAChangedUserShowsAnew() {
        RongEventListener.getInstance().onReceived(Message.obtain("1", Conversation.ConversationType.SYSTEM,
                ContactNotificationMessage.obtain("addFriends", "2", "1", "请求添加你为好友")), 0);
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast for a received contact notice is limited to the app's own package.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());

        User friend = new User();
        friend.setAccountId(43L);
        friend.setNickName("旧名");
        RongDataProvider.getInstance().setConversationUsers(new ArrayList<User>(Arrays.asList(friend)));
        // The same User object is changed and set again, and the listener must return the new
        // nickname instead of the old one.
        friend.setNickName("新名");
        RongDataProvider.getInstance().setConversationUsers(new ArrayList<User>(Arrays.asList(friend)));
        assertEquals("新名", RongEventListener.getInstance().getUserInfo("43").getName());
    }

    private static Callable<Boolean> hasAdapter(final android.widget.AbsListView view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An adapter appears once the async load has finished, which is the only readiness
                // signal these screens give.
                return view.getAdapter() != null;
            }
        };
    }

    @Test
    public void albumListSkipsANamelessBucketAndAnEmptyAlbumLoads() {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "root.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // This uses Robolectric's own MediaStore, since no fake provider is registered in this
        // class.
        Uri stored = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        ContentValues noBucketName = new ContentValues();
        noBucketName.putNull(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        assertEquals(1, app.getContentResolver().update(stored, noBucketName, null, null));
        ListView albums = (ListView) Robolectric.buildActivity(SelectPhotoList.class).setup().get().findViewById(R.id.istView);
        waitFor(hasAdapter(albums));
        // An album whose bucket has no display name is left out, so no albums are listed.
        assertEquals(0, albums.getAdapter().getCount());

        // An album with _ID "-1" that matches no photos.
        Intent album = new Intent(app, SelectPhotoDetail.class).putExtra("bucket_name", "相机").putExtra("_ID", "-1");
        SelectPhotoDetail detail = Robolectric.buildActivity(SelectPhotoDetail.class, album).setup().get();
        waitFor(hasAdapter((GridView) detail.findViewById(R.id.grid_view)));
        // The loading dialog is closed even though the album is empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    public static class AskFragment extends BaseFragment {
        /**
         * Exposes the fragment's protected showMyAlertDialog to the test.
         */
        AlertDialog ask() {
            return showMyAlertDialog(R.string.app_name, "?", null);
        }
    }

    @Test
    public void fragmentDialogsCancelButtonSaysCancel() {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AskFragment fragment = new AskFragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "ask").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        AlertDialog dialog = fragment.ask();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void friendNoticeConfirmedDuringTheSplashAndDestroyStopTheReconnectTimer() {
        // An agree notice stored before launch is shown as a dialog while the splash is still up.
        SPUtils.setAddFriendMsg(app, "{\"operation\":\"agreeFriends\",\"message\":\"小红同意了\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Destroying the activity must cancel mTimer. java.util.Timer throws IllegalStateException
        // from schedule once it is cancelled, so a schedule call that succeeds fails the test.
        controller.pause().stop().destroy();
        try {
            controller.get().mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the reconnect timer still runs");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aScreenRecreatedWhileTheCameraIsOpenKeepsTheNewPhoto() throws Exception {
        // Takes the photo path chosen by a first LoginActivity and creates that file, as the
        // camera would.
        File photo = new File(Robolectric.buildActivity(LoginActivity.class).setup().get().mSelectedPicPath);
        assertTrue(photo.createNewFile());
        // Passing a Bundle to setup takes the saved-state path. The file must survive that
        // recreation.
        Robolectric.buildActivity(LoginActivity.class).setup(new Bundle());
        assertTrue(photo.exists());
    }

    @Test
    public void profileSaveRefusedOrUnreachableClosesItsProgressDialog() throws Exception {
        User stranger = new User();
        // An account id the server does not know, so the save is refused.
        stranger.setAccountId(987654321L);
        stranger.setUserGender((byte) 1);
        SPUtils.setUser(app, stranger);
        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Tries the save twice: once against the test server, which refuses it, and once against
        // port 1 on loopback, which cannot be reached. APIUtils is reset each time so the new
        // serverUrl takes effect.
        for (String url : new String[] { AppConfig.serverUrl, "http://127.0.0.1:1" }) {
            AppConfig.serverUrl = url;
            clearStatic(APIUtils.class, "mApiUtils");
            screen.findViewById(R.id.tv_title_right).performClick();
            // The progress dialog shown by the save must close in both cases, and the screen stays
            // open.
            final Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !progress.isShowing();
                }
            });
        }
        assertFalse(screen.isFinishing());
    }
}
