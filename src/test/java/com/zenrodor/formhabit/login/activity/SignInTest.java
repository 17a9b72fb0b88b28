/*
 * Runs the launcher guide and the sign-in screens (login, register with code, reset, profile) end
 * to end against the test backend, which setUp starts through TestSupport. Helpers start
 * activities via Robolectric, type into and read fields by id, and poll with TestSupport.waitFor
 * for results that arrive asynchronously: a started screen, a toast or a found value. Each test
 * that registers takes a fresh phone number from a shared counter, so accounts left on the server
 * by earlier tests do not collide. Screens talk through request and result codes: 1001 opens
 * reset, 1100 ends register, 1200 ends login, 2000 ends reset, and 106 is the crop request.
 */
package com.zenrodor.formhabit.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.imageselector.MultiImageSelectorActivity;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.mine.activity.FansActivity;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.activity.FeedDetailActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/** The launcher and the sign-in screens: guide, login, register, reset and profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Seeded from nanoTime modulo 90000000, so separate runs start at different numbers. Tests in
     * one run then step through it one by one.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 90000000));

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestSupport.server();
    }

    private static String newPhone() {
        // Builds an 11-digit phone: the counter modulo 100000000, zero-padded to eight digits,
        // after "139". For example, a counter of 1234 gives "13900001234".
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so a missing handler
        // fails here instead of passing silently.
        assertTrue(activity.findViewById(id).performClick());
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Supplier<T> next) {
        // A one-element array lets the lambda store the value it found, since captured locals must
        // be effectively final.
        Object[] found = new Object[1];
        // Keeps polling until the supplier returns non-null, then returns that same object instead
        // of calling the supplier again.
        TestSupport.waitFor(() -> (found[0] = next.get()) != null);
        return (T) found[0];
    }

    /** Waits for target to be started, skipping screens started before. */
    private static Intent awaitStarted(Activity activity, Class<?> target) {
        return await(() -> {
            // Each call removes the intent it reads from the queue of started activities. A
            // non-matching intent is therefore dropped and cannot be asserted on later.
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && target.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    private static void assertTarget(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast that is followed by another one
        // is missed.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String decode(String code) {
        // The verify codes travel Base64-encoded; this turns them back into the text the code
        // field expects.
        return new String(Base64.decode(code, Base64.NO_WRAP));
    }

    @Test
    public void firstStartShowsGuidePagesThatSwipeAndOpenLoginOrReset() {
        GuideActivity guide = start(GuideActivity.class, null);
        // Four guide pages; the first page's image is created from default_1.
        assertEquals(4, guide.pager.getAdapter().getCount());
        ImageView firstPage = (ImageView) ((ViewGroup) guide.pager.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.default_1, shadowOf(firstPage.getDrawable()).getCreatedFromResId());

        // A drag moves on a page and reaches the guide's own listener through the indicator.
        long t = SystemClock.uptimeMillis();
        // Starts at mid-height, 10 pixels from the right edge, and drags left 25 pixels every 10
        // ms for ten steps (250 pixels in 100 ms). It lifts at 110 ms, which is enough to move
        // from page 0 to page 1.
        float y = guide.pager.getHeight() / 2f;
        float x = guide.pager.getWidth() - 10;
        guide.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            guide.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        guide.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 250, y, 0));
        assertEquals(1, guide.pager.getCurrentItem());
        // A user drag turns off automatic paging.
        assertFalse(guide.autoPlay);

        click(guide, R.id.btn_resetpwd);
        IntentForResult reset = shadowOf(guide).getNextStartedActivityForResult();
        assertTarget(ResetActivity.class, reset.intent);
        // Reset and login are both started for a result; reset uses request code 1001.
        assertEquals(1001, reset.requestCode);
        click(guide, R.id.btn_login);
        IntentForResult login = shadowOf(guide).getNextStartedActivityForResult();
        assertTarget(LoginActivity.class, login.intent);

        // Result code 1200 is what a successful login returns, and on it the guide finishes.
        shadowOf(guide).receiveResult(login.intent, 1200, null);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void storedUserGoesStraightToMainAndAPushOpensTheScreenItNames() {
        // signUp leaves a stored session, so the guide skips the sign-in pages.
        TestSupport.signUp(context, newPhone(), "secret1");
        // Pairs of a push operation name and the screen it must open.
        String[][] pushes = {{"addFollow", FansActivity.class.getName()}, {"postComment", FeedDetailActivity.class.getName()}};
        for (String[] push : pushes) {
            MiPushMessage message = new MiPushMessage();
            message.getExtra().put("operation", push[0]);
            message.getExtra().put("feedId", "7");
            GuideActivity guide = start(GuideActivity.class,
                    new Intent(context, GuideActivity.class).putExtra("key_message", message));
            // The pushed screen is started before MainActivity. The first queued intent is the
            // pushed screen, the second is MainActivity.
            Intent opened = shadowOf(guide).getNextStartedActivity();
            assertTarget(MainActivity.class, shadowOf(guide).getNextStartedActivity());
            assertEquals(push[1], opened.getComponent().getClassName());
            // When the opened screen carries the feed_detail extra, that feed must have the push's
            // feedId "7".
            if (opened.hasExtra("feed_detail")) {
                assertEquals("7", ((FeedInfoRes) opened.getSerializableExtra("feed_detail")).getFeedId());
            }
            assertTrue(guide.isFinishing());
        }
    }

    @Test
    public void loginWithTheRegisteredPasswordOpensMainAndAWrongOneShowsTheMessage() {
        String phone = newPhone();
        String userId = TestSupport.signUp(context, phone, "secret1").getUserId();
        // After logout the user id is empty, but login still prefills the account's phone.
        UserSession.logout(context);

        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(phone, text(login, R.id.edt_user_phone));
        type(login, R.id.edt_user_password, "wrong99");
        click(login, R.id.btn_login);
        // The server rejects the password and shows its message, and no user id is stored.
        awaitToast("密码错误");
        assertEquals("", UserSession.getUserId(context));

        type(login, R.id.edt_user_password, "secret1");
        click(login, R.id.btn_login);
        awaitStarted(login, MainActivity.class);
        // Login sets result 1200 before MainActivity opens, which is the code the guide finishes
        // on.
        assertEquals(1200, shadowOf(login).getResultCode());
        assertEquals(userId, UserSession.getUserId(context));
        assertEquals(phone, UserSession.getUserAccount(context));
    }

    @Test
    public void anEmptyOrMalformedPhoneShowsTheFieldsMessageAndSendsNothing() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edt_user_password, "secret1");
        click(login, R.id.btn_login);
        // An empty phone is caught on the screen itself, so the toast is already there without
        // waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.edt_user_phone, "1390000");
        type(register, R.id.edt_user_password, "secret1");
        click(register, R.id.btn_resetpwd);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone is stopped before any progress dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        ResetActivity reset = start(ResetActivity.class, null);
        type(reset, R.id.edt_user_phone, "12345678901");
        click(reset, R.id.tv_send_verify_code);
        // Eleven digits alone do not pass; this number is rejected by the format check.
        assertEquals(context.getString(R.string.register_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after a second of main-looper time, no code has arrived.
        assertNull(reset.expectedCode);
    }

    @Test
    public void registerGoesFromPhoneThroughCodeAndProfileToMain() throws IOException {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.edt_user_phone, phone);
        type(register, R.id.edt_user_password, "secret1");
        click(register, R.id.btn_resetpwd);
        // Register starts the code screen for a result, passing the password and a Base64
        // verify_code extra.
        IntentForResult second = await(() -> shadowOf(register).getNextStartedActivityForResult());
        assertTarget(RegisterSecondActivity.class, second.intent);
        assertEquals("secret1", second.intent.getStringExtra("pwd"));

        RegisterSecondActivity code = start(RegisterSecondActivity.class, second.intent);
        // The 60-second countdown starts as soon as the code screen opens, and the label cannot be
        // clicked meanwhile. After 61 seconds of looper time it is back to its send text.
        assertEquals("60秒后重新发送", text(code, R.id.tv_send_verify_code));
        assertFalse(code.findViewById(R.id.tv_send_verify_code).isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", text(code, R.id.tv_send_verify_code));
        type(code, R.id.edt_verify_code, "0000");
        click(code, R.id.btn_resetpwd);
        // A wrong code is rejected on the screen, compared against the decoded extra.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(code, R.id.edt_verify_code, decode(second.intent.getStringExtra("verify_code")));
        click(code, R.id.btn_resetpwd);
        Intent profileIntent = awaitStarted(code, ProfileActivity.class);
        // The code screen ends with 1100 and opens the profile. Passing that 1100 back to register
        // makes register finish with 1100 as well.
        assertEquals(1100, shadowOf(code).getResultCode());
        shadowOf(register).receiveResult(second.intent, 1100, null);
        assertEquals(1100, shadowOf(register).getResultCode());
        assertTrue(register.isFinishing());

        ProfileActivity profile = start(ProfileActivity.class, profileIntent);
        // The default nickname is "New" plus the last four digits of the phone (substring(7) of 11
        // characters). For example, 13900001234 gives "New1234".
        assertEquals("New" + phone.substring(7), text(profile, R.id.edt_nick_name));
        type(profile, R.id.edt_nick_name, "Runner");
        click(profile, R.id.edt_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 4 is May, shown as 2000年5月6日 and saved as "2000-5-6".
        picker.updateDate(2000, 4, 6);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback the positive button posts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000年5月6日", text(profile, R.id.edt_birthday));
        // The man option saves gender "1"; the woman option in a later test saves "0".
        click(profile, R.id.tv_gender_man);

        // External storage is reported as mounted before the avatar tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(profile, R.id.sdv_avatar);
        IntentForResult picked = shadowOf(profile).getNextStartedActivityForResult();
        assertTarget(MultiImageSelectorActivity.class, picked.intent);
        // The avatar picker is opened in single-select mode (0).
        assertEquals(0, picked.intent.getIntExtra("select_count_mode", -1));
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Answers the picker as it would itself, with one existing file in select_result.
        shadowOf(profile).receiveResult(picked.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        // The picked photo goes to cropping under request code 106.
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(106, crop.requestCode);
        // Writes the crop output where the screen expects it; the RESULT_OK that follows starts
        // the upload.
        Files.write(new File(profile.cropImagePath).toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        awaitToast("头像上传成功");
        // The stored avatar becomes a server image URL under /images/.
        assertTrue(UserSession.getUserInfo(context).getUserAvatarImageId().startsWith(AppConfig.serverUrl + "/images/"));

        click(profile, R.id.btn_submit);
        awaitStarted(profile, MainActivity.class);
        UserInfo saved = UserSession.getUserInfo(context);
        assertEquals("Runner", saved.getUserNickName());
        assertEquals("2000-5-6", saved.getUserBirthday());
        assertEquals("1", saved.getUserGender());
        assertFalse(saved.getUserAvatarImageId().isEmpty());
    }

    @Test
    public void resetSendsACodeSetsTheNewPasswordAndLoginSignsInWithIt() {
        String phone = newPhone();
        TestSupport.signUp(context, phone, "oldpass1");
        UserSession.logout(context);
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forget_pwd);
        IntentForResult resetIntent = shadowOf(login).getNextStartedActivityForResult();
        ResetActivity reset = start(ResetActivity.class, resetIntent.intent);

        type(reset, R.id.edt_user_phone, phone);
        click(reset, R.id.tv_send_verify_code);
        // expectedCode stays null until the server answers the code request.
        TestSupport.waitFor(() -> reset.expectedCode != null);
        assertEquals("60秒后重新发送", text(reset, R.id.tv_send_verify_code));
        // expectedCode is Base64 like the register extra, so it is decoded before typing.
        type(reset, R.id.edt_verify_code, decode(reset.expectedCode));
        type(reset, R.id.edt_user_password, "newpass1");
        click(reset, R.id.btn_resetpwd);
        TestSupport.waitFor(reset::isFinishing);
        // Reset finishes with 2000 and hands the new password back in the pwd extra.
        assertEquals(2000, shadowOf(reset).getResultCode());
        Intent result = shadowOf(reset).getResultIntent();
        assertEquals("newpass1", result.getStringExtra("pwd"));

        // Login uses that password to sign in without further input.
        shadowOf(login).receiveResult(resetIntent.intent, 2000, result);
        awaitStarted(login, MainActivity.class);
        assertEquals(phone, UserSession.getUserInfo(context).getUserPhoneNum());
    }

    @Test
    public void profileEditSavesAndTellsTheOpenScreens() {
        TestSupport.signUp(context, newPhone(), "secret1");
        // Type "1" opens the profile for editing: the title changes, and submit finishes the
        // screen instead of opening MainActivity.
        ProfileActivity profile = start(ProfileActivity.class,
                new Intent(context, ProfileActivity.class).putExtra("type", "1"));
        assertEquals("修改个人资料", text(profile, R.id.tv_title_center));
        type(profile, R.id.edt_nick_name, "Wal ker");
        click(profile, R.id.btn_submit);
        // A nickname with a space is refused on the screen before anything is sent.
        assertEquals("昵称不能包含空格", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.edt_nick_name, "Walker");
        type(profile, R.id.edt_motto, "早起");
        click(profile, R.id.tv_gender_woman);
        click(profile, R.id.btn_submit);
        TestSupport.waitFor(profile::isFinishing);
        UserInfo saved = UserSession.getUserInfo(context);
        assertEquals("Walker", saved.getUserNickName());
        assertEquals("早起", saved.getUserMotto());
        assertEquals("0", saved.getUserGender());
        // Reading the profile back from the server shows the new nickname reached it, not just the
        // local session.
        assertEquals("Walker", TestSupport.post("/api/refreshData", "token", saved.getSessionId())
                .getJSONObject("resContent").getString("userNickName"));
        // After saving, a loginAction broadcast is sent so screens already open can refresh.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> AppConfig.loginAction.equals(i.getAction())));
    }
}
