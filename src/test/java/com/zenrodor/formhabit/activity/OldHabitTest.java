/*
 * Robolectric tests that drive the old habit screens against the test server that
 * TestSupport.server() prepares in setUp. Most tests first call login, which stores the user in
 * SPUtils and in the user field, then call join to create habits through the old JSON API. They
 * then open a screen, act on it with clicks or synthesized touches, and check both the views and
 * what serverHabit reads back from the server. waitFor and settle advance the main looper so that
 * posted work, frames and async replies land between checks. FakeMediaStore stands in for the
 * device's pictures so the picker flows have real files to list and decode.
 */
package com.zenrodor.formhabit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrodor.formhabit.CreateGroupActivity;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.CommonUtil;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.WheelView;

/** The older version's habits: quick check-in, exercise, create, detail and setting, feeds, photo picker. */
@RunWith(RobolectricTestRunner.class)
public class OldHabitTest {

    /**
     * Set by login and read by serverHabit, so any test that calls serverHabit must log in first.
     */
    private User user;

    @After
    public void tearDown() {
        // Two tests pause the choreographer, and that setting is static in Robolectric, so it is
        // turned back on here or later tests would get no frames.
        ShadowChoreographer.setPaused(false);
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the APIUtils reset below, so the next APIUtils instance is built after the
        // server for this test is in place.
        TestSupport.server();
        // APIUtils keeps its first context (and the server address of then) for good.
        Field field = APIUtils.class.getDeclaredField("mApiUtils");
        field.setAccessible(true);
        // The field is static, so the receiver passed to set is null.
        field.set(null, null);
        // ROWS is static and outlives a test, so it is emptied here or photos added by one test
        // would show up in the next test's picker.
        FakeMediaStore.ROWS.clear();
        // Registers the fake under the "media" authority that MediaStore content URIs use, so the
        // picker's queries reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Signs phone up, logs in through the old API and stores the user as the old LoginActivity does. */
    private User login(String phone) {
        // The account is always created with password "secret1", and the login below sends the
        // same password hashed with CommonUtil.renrenMD5.
        TestSupport.signUp(RuntimeEnvironment.getApplication(), phone, "secret1");
        JSONObject bean = new JSONObject().fluentPut("phoneNum", phone)
                .fluentPut("accountPassword", CommonUtil.renrenMD5("secret1"));
        // resContent carries the user as a JSON string, so it is parsed a second time into a User.
        User logged = JSON.parseObject(oldApi("user/login", bean).getString("resContent"), User.class);
        SPUtils.setUID(RuntimeEnvironment.getApplication(), logged.getAccountId().toString());
        SPUtils.setIMToken(RuntimeEnvironment.getApplication(), logged.getAccountName());
        SPUtils.setUser(RuntimeEnvironment.getApplication(), logged);
        // The assignment fills the user field that serverHabit depends on and also returns the
        // same object.
        return user = logged;
    }

    /**
     * Sends the request as the REQUEST_JSON form field under /FormHabits/. A null request is sent
     * as an empty string.
     */
    private static JSONObject oldApi(String path, JSONObject request) {
        JSONObject answer = TestSupport.post("/FormHabits/" + path, "REQUEST_JSON",
                request == null ? "" : request.toJSONString());
        // resDes is used as the failure message, so a refused call reports the server's own reason
        // instead of only showing a code other than 1000.
        assertEquals(answer.getString("resDes"), 1000, answer.getIntValue("resCode"));
        return answer;
    }

    /** The user joins (creating it when new) the habit named name, with the given settings. */
    private UserHabit join(User who, String name, Integer pinLv, Integer tiXing) {
        // pinLv and tiXing are passed through as given and may be null, as in the detail test that
        // leaves the frequency unset. The icon id is always 1.
        JSONObject request = new JSONObject().fluentPut("userId", who.getAccountId()).fluentPut("pinLv", pinLv)
                .fluentPut("tiXing", tiXing).fluentPut("habit", new JSONObject().fluentPut("habitName", name)
                        .fluentPut("habitIconId", 1));
        // The parsed UserHabit is Serializable, which lets tests hand it straight to screens as an
        // intent extra.
        return JSON.parseObject(oldApi("habit/createUserHabits", request).getString("resContent"), UserHabit.class);
    }

    /** The user's habits as the server has them now. */
    private JSONObject serverHabit(String name) {
        // Each call fetches the full list again, so it shows the state after any save that has
        // just finished.
        JSONArray all = oldApi("habit/getUserHabits/" + user.getAccountId(), null).getJSONArray("resContent");
        for (int i = 0; i < all.size(); i++) {
            // This is a linear scan that returns the first habit whose nested habit.habitName
            // matches exactly.
            if (name.equals(all.getJSONObject(i).getJSONObject("habit").getString("habitName"))) {
                return all.getJSONObject(i);
            }
        }
        // Callers dereference the result directly, so a habit that is missing ends the test with
        // an exception instead of an assertion.
        return null;
    }

    /** Waits as TestSupport does, letting layout passes (and what waits on them) run meanwhile. */
    private static void waitFor(Callable<Boolean> condition) {
        // Settling before every check lets main-looper callbacks and layout run, so the condition
        // sees the effects of async replies.
        TestSupport.waitFor(() -> {
            settle();
            return condition.call();
        });
    }

    /** Lets layout passes and posted work run. */
    private static void settle() {
        // Moves the paused main-looper clock forward by 200 ms and runs everything due in that
        // window. While the choreographer is paused, this is the only way frames run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible. The
        // settle that follows lets its first layout and any posted loads run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent intent(Class<?> type, String key, Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows exactly this text. */
    private static View find(View root, String text) {
        // This is a depth-first, pre-order search. Only a TextView whose whole text equals the
        // argument counts as a match, and the first match found is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Callable<Boolean> shows(View root, String text) {
        return () -> find(root, text) != null;
    }

    /** The row (or tile) that shows text: its list child. */
    private static View row(AdapterView<?> list, String text) {
        // The text must already be shown under the list, because find returns null otherwise and
        // the climb below would fail at once.
        View label = find(list, text);
        // Climbs from the matching label until its parent is the list itself, which yields the row
        // view that performClick acts on.
        while (label.getParent() != list) {
            label = (View) label.getParent();
        }
        return label;
    }

    private static int count(ListView list) {
        // The all-habits list has a load-more footer, so its adapter is wrapped. Counting the
        // wrapped adapter leaves the footer out, which is why a first page counts as 20.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // A one-element array lets the lambda store the intent it polled.
        // getNextStartedActivityForResult takes the entry off the queue, so the first non-null
        // result must be kept.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private static int background(Activity activity, int id) {
        // This assumes the view's background is a plain ColorDrawable. Any other background would
        // fail the cast.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void quickCheckInListsMyHabitsAndSignsOneIn() {
        // Each test logs in with its own phone number, so accounts on the shared server never
        // collide.
        login("13800001401");
        join(user, "早起打卡", 1, 0);
        QuickCheckInActivity quick = start(QuickCheckInActivity.class, null);
        AdapterView<?> grid = (AdapterView<?>) quick.findViewById(R.id.gv_my_habits);
        waitFor(shows(grid, "早起打卡"));

        row(grid, "早起打卡").performClick();
        // The tile is found again after the wait because its label changes once the sign-in is
        // answered.
        waitFor(shows(grid, "已签到"));
        // Reads the server twice, one request per field, and expects both userHabitState and jiHua
        // to be 1 after a single sign-in.
        assertEquals("[1, 1]", Arrays.asList(serverHabit("早起打卡").getInteger("userHabitState"),
                serverHabit("早起打卡").getInteger("jiHua")).toString());
        // A second tap on a habit that is already signed in only shows a toast and does not sign
        // in again.
        row(grid, "早起打卡").performClick();
        assertEquals("今天已经签到", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exerciseShowsMyHabitsAndAllHabitsPageByPageAndOpensCreateOrDetail() {
        User other = login("13800001402");
        // Another account creates 21 habits, so together with the user's own habit the all-habits
        // list holds at least 22 entries, which is more than the first page of 20.
        for (int i = 1; i <= 21; i++) {
            join(other, "练习习惯" + i, 1, 0);
        }
        login("13800001403");
        join(user, "我的跑步", 1, 0);
        ExerciseMyselfActivity exercise = start(ExerciseMyselfActivity.class, null);

        ListView all = (ListView) exercise.findViewById(R.id.lv_all_habit);
        waitFor(shows(all, "----点击加载更多----"));
        assertEquals(20, count(all));
        // Keeps pressing the footer until its text changes to the end marker. Each press must
        // either add rows or reach the end, or the wait inside the loop never succeeds.
        while (find(all, "----点击加载更多----") != null) {
            int before = count(all);
            find(all, "----点击加载更多----").performClick();
            waitFor(() -> count(all) > before || find(all, "----没有了----") != null);
        }
        assertNotNull(find(all, "----没有了----"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(all); i++) {
            names.add(((Habit) all.getItemAtPosition(i)).getHabitName());
        }
        assertTrue(names.toString(), names.contains("练习习惯21") && names.contains("我的跑步"));

        // A habit the user has not joined opens creation, a joined one its detail.
        all.setSelection(names.indexOf("练习习惯1"));
        settle();
        row(all, "练习习惯1").performClick();
        ShadowActivity.IntentForResult create = nextForResult(exercise);
        assertEquals(CreateHabitActivity.class.getName(), create.intent.getComponent().getClassName());
        // 20000 is the request code the screen uses for creation.
        assertEquals(20000, create.requestCode);
        assertEquals("练习习惯1", ((Habit) create.intent.getSerializableExtra("habit")).getHabitName());
        all.setSelection(names.indexOf("我的跑步"));
        settle();
        row(all, "我的跑步").performClick();
        ShadowActivity.IntentForResult detail = nextForResult(exercise);
        assertEquals(HabitDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(ExerciseMyselfActivity.REQ_SIGIN, detail.requestCode);

        // Switching to the second tab shows the page that holds only the user's own habits.
        exercise.findViewById(R.id.tv_tab_second).performClick();
        ListView mine = (ListView) exercise.findViewById(R.id.lv_my_habit);
        waitFor(shows(mine, "我的跑步"));
        assertEquals(1, count(mine));

        // A sign-in from the detail rebuilds both pages, which load afresh.
        join(user, "我的游泳", 1, 0);
        // Delivers the detail's success result as if the detail had just closed, which makes the
        // screen rebuild both pages.
        shadowOf(exercise).receiveResult(detail.intent, HabitDetailActivity.RES_SIGIN_SUCCESS, null);
        // The whole pager is searched because the pages are rebuilt. For the same reason the list
        // is looked up again below instead of reusing the old reference.
        waitFor(shows(exercise.findViewById(R.id.vp_habit_group), "我的游泳"));
        ListView fresh = (ListView) exercise.findViewById(R.id.lv_all_habit);
        waitFor(shows(fresh, "----点击加载更多----"));
        assertEquals(20, count(fresh));
    }

    @Test
    public void createsAHabitWithItsSettingsFromTheWheelsThenOpensItsDetail() {
        login("13800001404");
        Habit habit = new Habit();
        habit.setHabitName("晨读三十分钟");
        CreateHabitActivity create = start(CreateHabitActivity.class, intent(CreateHabitActivity.class, "habit", habit));

        // Saving before any frequency is chosen is refused with a toast and starts nothing.
        create.findViewById(R.id.tv_title_right).performClick();
        assertEquals("请设置频率", ShadowToast.getTextOfLatestToast());
        // Each pair opens a setting row and then picks one of its options. The last entry opens
        // the reminder row, which makes v_remind visible.
        for (int id : new int[] { R.id.rl_frequency, R.id.tv_per_week, R.id.rl_cycle, R.id.tv_a_month,
                R.id.rl_private, R.id.tv_every_one, R.id.rl_remind }) {
            create.findViewById(id).performClick();
        }
        assertEquals(View.VISIBLE, create.findViewById(R.id.v_remind).getVisibility());

        // Every 3 days at 5 o'clock: the wheels are dragged to their third and fifth rows.
        create.findViewById(R.id.tv_remind_pre_day_hour).performClick();
        settle();
        // Both wheels start at row 0, so drags of 2 and 4 land on the third and fifth rows that
        // the label below reflects.
        drag((WheelView) create.getBottomDialog().findViewById(R.id.wv_first), 2);
        drag((WheelView) create.getBottomDialog().findViewById(R.id.wv_second), 4);
        assertEquals("每 3 天的 5 点提醒", text(create, R.id.tv_remind_pre_day_hour));
        create.getBottomDialog().dismiss();

        create.findViewById(R.id.tv_title_right).performClick();
        ShadowActivity.IntentForResult detail = nextForResult(create);
        assertEquals(HabitDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // 10001 is the request code the creation screen uses to open the new habit's detail.
        assertEquals(10001, detail.requestCode);
        assertEquals("晨读三十分钟", ((UserHabit) detail.intent.getSerializableExtra("userHabit")).getHabit()
                .getHabitName());
        JSONObject stored = serverHabit("晨读三十分钟");
        // The stored pinLv, zhouQi, permission and tiXing codes are checked together, in that
        // order, as one list.
        assertEquals("[2, 2, 3, 52]", Arrays.asList(stored.getInteger("pinLv"), stored.getInteger("zhouQi"),
                stored.getInteger("permission"), stored.getInteger("tiXing")).toString());

        // The detail's result 20001 closes creation with the same result.
        shadowOf(create).receiveResult(detail.intent, HabitDetailActivity.RES_CREATE_SUCCESS, null);
        assertTrue(create.isFinishing());
        assertEquals(HabitDetailActivity.RES_CREATE_SUCCESS, shadowOf(create).getResultCode());
    }

    /** Drags the wheel up by rows rows (down when negative), as a finger would. */
    private static void drag(WheelView wheel, int rows) {
        // Works out the drag length from the height of the first child row and starts from the
        // wheel's centre.
        int from = wheel.getSelectedItemPosition();
        int rowHeight = wheel.getChildAt(0).getHeight();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves in quarter-row steps, four per row. For example, rows = 2 with 40 px rows gives 8
        // moves of 10 px each, up to 80 px above the start. When rows is negative, signum flips
        // the direction.
        for (int step = 1; step <= Math.abs(rows) * 4; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, x,
                    y - Integer.signum(rows) * step * rowHeight / 4f, 0));
        }
        // The finger is lifted exactly rows × rowHeight from the start, and the settle afterwards
        // lets the wheel snap before the assertion checks that it moved by exactly rows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * rowHeight, 0));
        settle();
        assertEquals(from + rows, wheel.getSelectedItemPosition());
    }

    @Test
    public void aDailyReminderAtTheFirstHourStaysAReminder() {
        login("13800001407");
        HashMap<String, Serializable> map = new HashMap<>();
        // The map extra carries both the setting screen to show, under whichSetting, and the habit
        // being edited.
        map.put("whichSetting", 4);
        map.put("userHabit", join(user, "每日一拍", 1, 52));
        ActivityController<HabitSettingActivity> remind = Robolectric.buildActivity(HabitSettingActivity.class,
                intent(HabitSettingActivity.class, "map", map)).setup();
        remind.get().findViewById(R.id.tv_remind_day_hour).performClick();
        settle();
        WheelView hours = (WheelView) remind.get().getBottomDialog().findViewById(R.id.wv_second);
        // Dragging up one row and back down again leaves the hour wheel on its first row after it
        // has changed twice.
        drag(hours, 1);
        drag(hours, -1);
        remind.get().finish();
        // The activity is finished first and then destroyed. The save happens during this
        // teardown, which is why the server is polled afterwards.
        remind.pause().stop().destroy();
        // Waits until tiXing moves off its starting value of 52, then checks that it was stored as
        // 1.
        waitFor(() -> serverHabit("每日一拍").getIntValue("tiXing") != 52);
        assertEquals(1, serverHabit("每日一拍").getIntValue("tiXing"));
    }

    /** A finger's tap: a click only when the view takes clicks. */
    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        // A press and a release 50 ms apart. View.onTouchEvent posts the click on release, so the
        // short idle below is what actually runs it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling for only 20 ms means a second tap can follow before the first sign-in's reply
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void detailSignsInOncePerTapUndoesARefusedSignInAndStopsItsRingOnClose() {
        ShadowChoreographer.setPaused(true);
        login("13800001408");
        ActivityController<HabitDetailActivity> open = Robolectric.buildActivity(HabitDetailActivity.class,
                intent(HabitDetailActivity.class, "userHabit", join(user, "早起打卡", 1, 0))).setup();
        HabitDetailActivity detail = open.get();
        settle();
        // Two taps in quick succession must still count as one sign-in, so the total shows "1".
        tap(detail.findViewById(R.id.iv_center_top_1));
        tap(detail.findViewById(R.id.iv_center_top_1));
        waitFor(() -> detail.findViewById(R.id.ll_input_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.tv_sign_in_total));

        // Closed, the ring stops turning.
        View ring = detail.findViewById(R.id.iv_center_top_2);
        open.pause().stop().destroy();
        // Records the rotation after destroy and checks that a further 200 ms of frames leave it
        // unchanged.
        float at = ring.getRotation();
        settle();
        assertEquals(at, ring.getRotation(), 0f);

        // A sign-in the server refuses (the habit is not the user's) is taken back.
        UserHabit other = join(user, "我的游泳", 1, 0);
        // Setting userId to 0 makes the habit no longer the logged-in user's, so the server
        // refuses its sign-in.
        other.setUserId(0L);
        HabitDetailActivity refused = start(HabitDetailActivity.class, intent(HabitDetailActivity.class, "userHabit", other));
        tap(refused.findViewById(R.id.iv_center_top_1));
        waitFor(() -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal both counters are back to "0" and the sign-in button takes clicks
        // again.
        assertEquals("[0, 0, true]", Arrays.asList(text(refused, R.id.tv_sign_in_total),
                text(refused, R.id.tv_continuous_num), refused.findViewById(R.id.iv_center_top_1).isClickable()).toString());
    }

    @Test
    public void detailSignsInShowsCountsAndOpensTheSettingFeedsAndGroupCreation() {
        // The sign-in ring spins for good: frames only run as the clock is moved (settle).
        ShadowChoreographer.setPaused(true);
        login("13800001405");
        // A null pinLv leaves the frequency unset, while a tiXing of 52 counts as set. The two
        // backgrounds below differ because of this.
        UserHabit habit = join(user, "每天喝水", null, 52);
        HabitDetailActivity detail = start(HabitDetailActivity.class, intent(HabitDetailActivity.class, "userHabit", habit));
        assertEquals("每天喝水", text(detail, R.id.tv_title_center));
        assertEquals("0", text(detail, R.id.tv_continuous_num));
        assertEquals(color(R.color.app_main_text_light_gray), background(detail, R.id.tv_frequency));
        assertEquals(color(R.color.app_main_blue), background(detail, R.id.tv_remind));

        detail.findViewById(R.id.iv_center_top_1).performClick();
        // The total shows "1" right after the click, before the server has answered. The wait that
        // follows is for the reply.
        assertEquals("1", text(detail, R.id.tv_sign_in_total));
        View input = detail.findViewById(R.id.ll_input_layout);
        waitFor(() -> input.getVisibility() == View.VISIBLE);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // The server counts userHabitState, jiHua and lastDays all as 1 after the first sign-in.
        assertEquals("[1, 1, 1]", Arrays.asList(serverHabit("每天喝水").getInteger("userHabitState"),
                serverHabit("每天喝水").getInteger("jiHua"), serverHabit("每天喝水").getInteger("lastDays")).toString());

        input.performClick();
        // The feeds screen is started without a request code, so it is read with
        // getNextStartedActivity and not with the for-result helper.
        Intent feeds = shadowOf(detail).getNextStartedActivity();
        assertEquals(SendFeedsActivity.class.getName(), feeds.getComponent().getClassName());
        assertEquals("每天喝水", ((UserHabit) feeds.getSerializableExtra("userHabit")).getHabit().getHabitName());
        detail.findViewById(R.id.btn_create_group).performClick();
        ShadowActivity.IntentForResult group = nextForResult(detail);
        assertEquals(CreateGroupActivity.class.getName(), group.intent.getComponent().getClassName());

        // The frequency (unset) is edited on the setting screen, saved on the server and returned.
        detail.findViewById(R.id.tv_frequency).performClick();
        ShadowActivity.IntentForResult open = nextForResult(detail);
        // The setting screen is built from the exact intent the detail started, so it sees the
        // same extras the detail put in.
        ActivityController<HabitSettingActivity> setting = Robolectric.buildActivity(HabitSettingActivity.class,
                open.intent).setup();
        assertEquals("频率设置", text(setting.get(), R.id.tv_title_center));
        setting.get().findViewById(R.id.tv_per_month).performClick();
        // Pressing back through the title finishes the screen. The save reaches the server only
        // after the destroy that follows.
        setting.get().findViewById(R.id.tv_title_left).performClick();
        assertTrue(setting.get().isFinishing());
        setting.pause().stop().destroy();
        waitFor(() -> Integer.valueOf(3).equals(serverHabit("每天喝水").getInteger("pinLv")));
        // Passes the setting screen's result and data back to the detail, and the detail then
        // recolours the frequency.
        shadowOf(detail).receiveResult(open.intent, shadowOf(setting.get()).getResultCode(),
                shadowOf(setting.get()).getResultIntent());
        assertEquals(color(R.color.app_main_blue), background(detail, R.id.tv_frequency));
        // The counter stays at "1" after the result comes back.
        assertEquals("1", text(detail, R.id.tv_sign_in_total));

        // Viewing the reminder setting keeps the stored reminder.
        detail.findViewById(R.id.tv_remind).performClick();
        ActivityController<HabitSettingActivity> remind = Robolectric.buildActivity(HabitSettingActivity.class,
                nextForResult(detail).intent).setup();
        remind.get().finish();
        // The toast count is taken before destroy so that the wait below catches the toast the
        // closing reminder screen shows.
        int toasts = ShadowToast.shownToastCount();
        remind.pause().stop().destroy();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(52, serverHabit("每天喝水").getIntValue("tiXing"));

        detail.findViewById(R.id.tv_title_left).performClick();
        // Having signed in, the detail closes with RES_SIGIN_SUCCESS, which is the result the
        // exercise screen rebuilds on.
        assertEquals(HabitDetailActivity.RES_SIGIN_SUCCESS, shadowOf(detail).getResultCode());

        // Reopened once signed in, the counters show what the server counted.
        UserHabit signed = JSON.parseObject(serverHabit("每天喝水").toJSONString(), UserHabit.class);
        HabitDetailActivity again = start(HabitDetailActivity.class, intent(HabitDetailActivity.class, "userHabit", signed));
        assertEquals("1", text(again, R.id.tv_sign_in_total));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_input_layout).getVisibility());
    }

    @Test
    public void sendsAFeedWithTextAndAPhotoPickedWithTheOldPicker() throws Exception {
        login("13800001406");
        UserHabit habit = join(user, "每日一拍", 1, 0);
        // A single photo, in bucket 70 named Camera, so the picker's first album is that bucket.
        String photo = FakeMediaStore.add(7, 70, "Camera", 1000);
        SendFeedsActivity send = start(SendFeedsActivity.class, intent(SendFeedsActivity.class, "userHabit", habit));
        ((EditText) send.findViewById(R.id.edt_feeds_content)).setText("今天的晚霞");

        send.findViewById(R.id.iv_add_pic).performClick();
        send.getBottomDialog().findViewById(R.id.layout_photo_bucket).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(send);
        // 108 is the request code the send screen uses for the old picker.
        assertEquals(108, pick.requestCode);
        Intent chosen = pick(pick.intent, 1);
        // photoList comes back as a JSON string of objects, each with a path field.
        assertEquals(photo, JSON.parseArray(chosen.getStringExtra("photoList")).getJSONObject(0).getString("path"));

        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        ImageView preview = (ImageView) send.findViewById(R.id.iv_add_pic);
        // Waits until the chosen file has been decoded into the preview.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        send.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> send.isFinishing());
        // Reads the user's latest activity, 20 per page starting from id 0, and expects the new
        // feed in first place.
        JSONObject feed = oldApi("user/getUserAct/limit/20/preid/0/uid/" + user.getAccountId(), null)
                .getJSONArray("resContent").getJSONObject(0);
        assertEquals("今天的晚霞", feed.getString("contentTxt"));
        assertEquals(habit.getHabit().getHabitId(), feed.getLong("habitId"));
        assertNotNull(feed.getJSONObject("actImage").getString("imageUrl"));
    }

    /** The picker's title when its choice was confirmed. */
    private static String pickedTitle;

    /** Goes through the old picker started with request: the first album, its first n photos, "完成". */
    private static Intent pick(Intent request, int n) {
        // The album list is opened with the caller's intent, so the request code and extras of a
        // real caller reach it.
        SelectPhotoList albums = start(SelectPhotoList.class, request);
        ListView list = (ListView) albums.findViewById(R.id.istView);
        waitFor(() -> list.getChildCount() > 0);
        // Clicks the first album row, and the album list then opens that album's photo grid for a
        // result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult open = nextForResult(albums);
        SelectPhotoDetail photos = start(SelectPhotoDetail.class, open.intent);
        AdapterView<?> grid = (AdapterView<?>) photos.findViewById(R.id.grid_view);
        waitFor(() -> grid.getChildCount() > 0);
        // Grid children are clicked by index, so n must not be more than the photos laid out on
        // screen.
        for (int i = 0; i < n; i++) {
            grid.performItemClick(grid.getChildAt(i), i, 0);
        }
        pickedTitle = text(photos, R.id.tv_title_center);
        photos.findViewById(R.id.tv_title_right).performClick();
        // Hands the grid's result back to the album list, which must in turn finish with RESULT_OK
        // and pass on its own result intent.
        shadowOf(albums).receiveResult(open.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(albums).getResultCode());
        return shadowOf(albums).getResultIntent();
    }

    @Test
    public void pickerListsAlbumsNewestFirstAndReturnsTheChosenPhotos() throws Exception {
        // Four photos in three buckets, with dates 100 to 400. The Camera bucket, id 20, holds the
        // photos dated 200 and 300.
        FakeMediaStore.add(1, 10, "Screenshots", 100);
        String second = FakeMediaStore.add(2, 20, "Camera", 200);
        String third = FakeMediaStore.add(3, 20, "Camera", 300);
        FakeMediaStore.add(4, 30, "tempImage", 400);
        Intent chosen = pick(new Intent(RuntimeEnvironment.getApplication(), SelectPhotoList.class), 2);
        // The title counts the photos chosen, here 2.
        assertEquals("已选2张", pickedTitle);
        JSONArray photos = JSON.parseArray(chosen.getStringExtra("photoList"));
        // The first album must be Camera, even though tempImage has the newest photo, and its
        // photos must come back newest first, so the third photo comes before the second.
        assertEquals(Arrays.asList(third, second), Arrays.asList(photos.getJSONObject(0).getString("path"),
                photos.getJSONObject(1).getString("path")));
    }

    /** The device's pictures (MediaStore) for the picker: rows of _id, bucket_id, album, date_added, file. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Each row holds id, bucket id, album name, date_added and file path, in the same order as
         * the columns list in query, so a column's index picks its value. Rows are shared by all
         * instances.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        /** Adds a picture (a real JPEG file) and returns its path. */
        static String add(long id, long bucket, String album, long added) throws Exception {
            // A real 64×48 JPEG is written to a temp file, so code that decodes the photo gets an
            // actual image.
            File file = File.createTempFile("photo" + id, ".jpg");
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
            ROWS.add(new Object[] { id, bucket, album, added, file.getAbsolutePath() });
            return file.getAbsolutePath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Object[]> rows = new ArrayList<>();
            for (Object[] row : ROWS) {
                // Only a selection that starts with bucket_id filters the rows. The bucket comes
                // from args[0] or, when there are no args, from the digits in the selection, so
                // "bucket_id=20" gives "20". Any other selection returns every row.
                String bucket = selection == null || !selection.startsWith("bucket_id") ? null
                        : args != null ? args[0] : selection.replaceAll("\\D+", "");
                if (bucket == null || bucket.equals(String.valueOf(row[1]))) {
                    rows.add(row);
                }
            }
            // sort must not be null. Any "desc" in it sorts newest first. List.sort is stable, so
            // rows with equal dates keep the order they were added in.
            int order = sort.contains("desc") ? -1 : 1;
            rows.sort((a, b) -> order * Long.compare((Long) a[3], (Long) b[3]));
            // A "limit 1" in the sort string cuts the result to the first row, as the cover query
            // of an album needs.
            if (sort.contains("limit 1") && rows.size() > 1) {
                rows = rows.subList(0, 1);
            }
            List<String> columns = Arrays.asList("_id", "bucket_id", "bucket_display_name", "date_added", "_data");
            MatrixCursor cursor = new MatrixCursor(projection);
            Set<List<Object>> seen = new HashSet<>();
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    int column = columns.indexOf(projection[i]);
                    // Known columns are copied by index, date_modified reuses date_added, and any
                    // other requested column gets the file name.
                    values[i] = column >= 0 ? row[column] : "date_modified".equals(projection[i]) ? row[3]
                            : new File((String) row[4]).getName();
                }
                // With distinct=true, rows whose projected values repeat are dropped. For example,
                // projecting only bucket_id and bucket_display_name turns the two Camera photos
                // into one album row.
                if (!"true".equals(uri.getQueryParameter("distinct")) || seen.add(Arrays.asList(values))) {
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        /**
         * Writes are not supported, and getType returns "image/jpeg" for every URI.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
