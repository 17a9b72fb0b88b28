/*
 * Tests the habit-finding screens under Robolectric: the category pages of the all-habits screen,
 * keyword search, creating a habit with a picked picture, and a habit's details with its hot
 * feeds, its rank list, a retry after a failed load and joining. Static helpers sign up fresh
 * users, join habits, post feeds and read the user's habits straight through the backend API.
 * rowOf, rows and waitForRow find list rows by key, while drag and picture stand in for a finger
 * drag and a gallery pick. The other test classes here import these helpers, so changing a
 * signature reaches them too.
 */
package com.zenrodor.formhabit.habit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** All habits and its categories, search, creating a habit, a habit's details and joining it. */
@RunWith(RobolectricTestRunner.class)
public class FindHabitTest {

    /**
     * Added to the clock in signUp so that phone numbers made within the same millisecond differ;
     * it only grows while the class is loaded.
     */
    private static int serial;

    public static UserInfo signUp() {
        // Multiplying the millis by ten frees the last digit for serial, and the modulus keeps
        // eight digits after "138": if millis times ten ends in 23456780 and serial is 0, the
        // phone is 13823456780.
        String phone = "138" + String.format("%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000L);
        return TestSupport.signUp(RuntimeEnvironment.getApplication(), phone, "secret1");
    }

    public static void join(UserInfo user, String... habitIds) {
        // One join request is sent per id, in the order given; no ids means no requests.
        for (String id : habitIds) {
            TestSupport.post("/api/joinHabit", "userId", user.getUserId(), "habitId", id);
        }
    }

    public static JSONArray myHabits(UserInfo user) {
        return TestSupport.post("/api/getMyHabits", "userId", user.getUserId()).getJSONArray("resContent");
    }

    public static String post(UserInfo user, String habitId) {
        // The nanoTime suffix makes each feed text distinct, so the returned text picks out
        // exactly this row through rowOf.
        String text = "记录 " + System.nanoTime();
        TestSupport.post("/api/sendFeed", "userId", user.getUserId(), "habitId", habitId, "feedContent", text);
        return text;
    }

    public static ListAdapter rows(ListView list) {
        // A list with header or footer views hands out a HeaderViewListAdapter whose positions
        // count those views; unwrapping it gives positions in the app's own data.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row of a habit (by name), user (by id) or feed (by text). */
    public static int rowOf(ListAdapter adapter, String key) {
        // A null adapter returns -1, and so does a key that matches no row. An item that is
        // neither a HabitInfo nor a UserInfo is cast to FeedInfoRes, so any other item type throws
        // ClassCastException.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (key.equals(item instanceof HabitInfo ? ((HabitInfo) item).getHabitName() : item instanceof UserInfo
                    ? ((UserInfo) item).getUserId() : ((FeedInfoRes) item).getFeedContent())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the row, letting the clock run for pull-to-refresh and list animations. */
    public static void waitForRow(final ListView list, final String key) {
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 50 ms of fake time, which lets delayed refresh
            // and animation callbacks run before the row is looked for again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getAdapter() != null && rowOf(rows(list), key) >= 0;
        });
    }

    /** A finger drawn along the view by dy pixels (up when negative) and lifted. */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // An upward drag starts 10 px above the bottom edge and a downward one 10 px below the
        // top. The ten MOVE events each step dy/10, 10 ms apart. For dy = 600 the finger goes from
        // y = 10 through 70 and 130 up to 610, and UP lands at 610 after 120 ms.
        float y = dy < 0 ? view.getHeight() - 10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    public static ArrayList<String> picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 64 by 64 PNG is a real image file. Its path is returned alone in a list, the
        // form the tests pass back as the "select_result" extra of a picker result.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(file.getAbsolutePath());
        return paths;
    }

    static HabitInfo found(String name) {
        // Takes the first habit that the search returns for the name and throws if that list is
        // empty, so the name must match an existing habit.
        return JSON.parseObject(TestSupport.post("/api/searchHabit", "keyword", name).getJSONObject("resContent")
                .getJSONArray("habitlist").getString(0), HabitInfo.class);
    }

    static String started(Activity activity) {
        // Consumes the next recorded start, so a second call sees the start that came after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void tapHabit(GridView grid, String name) {
        // Waits until the grid's data holds the name, then builds that row's view from the adapter
        // and clicks the view itself, so a click listener on the row view runs.
        TestSupport.waitFor(() -> rowOf(grid.getAdapter(), name) >= 0);
        grid.getAdapter().getView(rowOf(grid.getAdapter(), name), null, grid).performClick();
    }

    @Test
    public void allHabitsShowsSixCategoryPagesAndOpensDetailsOrJoinedDetails() {
        // Habit 1 is joined first, so one habit on the screen counts as joined and opens the
        // joined-details screen.
        join(signUp(), "1");
        AllHabitActivity all = Robolectric.buildActivity(AllHabitActivity.class).setup().visible().get();
        LinearLayout tabs = (LinearLayout) all.findViewById(R.id.ll_category_header);
        assertEquals(6, tabs.getChildCount());
        assertEquals(6, all.viewPager.getAdapter().getCount());

        tabs.getChildAt(2).performClick();
        assertEquals(2, all.viewPager.getCurrentItem());
        // The selected tab is recognised only by its text colour.
        int selected = all.getResources().getColor(R.color.new_font_color_3);
        assertEquals(selected, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        GridView fitness = (GridView) all.viewPager.getChildAt(2).findViewById(R.id.gv_all_habits);
        tapHabit(fitness, "跑步");
        // Page 2 shows only its own category; 早起 is looked for on page 0 instead.
        assertEquals(-1, rowOf(fitness.getAdapter(), "早起"));
        assertEquals(HabitDetailsActivity.class.getName(), started(all));
        // 早起 on page 0, the habit joined at the start, opens the joined details, where 跑步 opened
        // the plain details.
        tapHabit((GridView) all.viewPager.getChildAt(0).findViewById(R.id.gv_all_habits), "早起");
        assertEquals(JoinedHabitDetailsActivity.class.getName(), started(all));
    }

    @Test
    public void searchFindsHabitsAndAnUnknownKeywordLeadsToCreatingIt() {
        signUp();
        SearchHabitActivity search = Robolectric.buildActivity(SearchHabitActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.tv_title_center);
        ListView list = (ListView) search.findViewById(R.id.search_listview);
        input.setText("早");
        search.findViewById(R.id.tv_right_txt).performClick();
        waitForRow(list, "早睡");
        rows(list).getView(rowOf(rows(list), "早睡"), null, list).performClick();
        assertEquals(HabitDetailsActivity.class.getName(), started(search));

        // The nanoTime suffix gives a name no habit has, so the search yields zero rows and the
        // create button passes that name on as the habitName extra.
        String unknown = "冥想" + System.nanoTime();
        input.setText(unknown);
        search.findViewById(R.id.tv_right_txt).performClick();
        TestSupport.waitFor(() -> rows(list).getCount() == 0);
        search.findViewById(R.id.tv_build_habit).performClick();
        Intent create = shadowOf(search).getNextStartedActivity();
        assertEquals(BuildHabitActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(unknown, create.getStringExtra("habitName"));
    }

    @Test
    public void creatingAHabitWithNameAndPictureStoresItAndClosesAllHabits() throws Exception {
        UserInfo user = signUp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AllHabitActivity all = Robolectric.buildActivity(AllHabitActivity.class).setup().get();
        all.findViewById(R.id.tv_right_txt).performClick();
        IntentForResult create = shadowOf(all).getNextStartedActivityForResult();
        // The create screen is started for a result under the all-habits screen's own requestCode,
        // and that is how the result at the end is routed back.
        assertEquals(AllHabitActivity.requestCode, create.requestCode);

        String name = "冥想" + System.nanoTime();
        BuildHabitActivity build = Robolectric.buildActivity(BuildHabitActivity.class,
                new Intent(create.intent).putExtra("habitName", name)).setup().visible().get();
        assertEquals(name, ((EditText) build.findViewById(R.id.build_habit_edit)).getText().toString());
        // Earlier starts are cleared so that the next start read is the picture picker opened by
        // the image click.
        shadowOf(build).clearNextStartedActivities();
        build.findViewById(R.id.build_habit_image).performClick();
        Intent pick = shadowOf(build).getNextStartedActivity();
        shadowOf(build).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                picture()));
        build.findViewById(R.id.tv_title_right).performClick();
        // Saving finishes asynchronously, so the test waits for the screen to close before
        // checking that it set BuildHabitActivity.resultCode.
        TestSupport.waitFor(build::isFinishing);
        assertEquals(BuildHabitActivity.resultCode, shadowOf(build).getResultCode());

        HabitInfo created = found(name);
        // An http image id shows that the picture was uploaded with the habit, and the creator is
        // already a member of it.
        assertTrue(created.getHabitImageId().startsWith("http"));
        assertTrue(myHabits(user).toString().contains(name));
        // Handing that result code back to the all-habits screen must close that screen as well.
        shadowOf(all).receiveResult(create.intent, BuildHabitActivity.resultCode, null);
        assertTrue(all.isFinishing());
    }

    @Test
    public void detailsShowHotFeedsAndRankRetryAfterAFailureAndJoinLeadsToTheJoinedHabit() {
        UserInfo poster = signUp();
        join(poster, "7");
        String first = post(poster, "7");
        signUp();
        HabitInfo habit = found("穿搭");

        // Port 1 on the loopback address gets no answer, so the first load of the details fails
        // and the retry view appears with the network error text.
        AppConfig.serverUrl = "http://127.0.0.1:1";
        HabitDetailsActivity details = Robolectric.buildActivity(HabitDetailsActivity.class,
                new Intent().putExtra("habit", habit)).setup().visible().get();
        TestSupport.waitFor(() -> details.findViewById(R.id.tv_refresh) != null);
        TextView retry = (TextView) details.findViewById(R.id.tv_refresh);
        assertEquals("网络连接失败,请稍后再试", retry.getText().toString());
        TestSupport.server();
        // With TestSupport.server() called again, the retry replaces the error view with the hot
        // feeds list.
        retry.performClick();
        TestSupport.waitFor(() -> details.findViewById(R.id.lv_rec_feeds) != null);
        View hot = details.findViewById(R.id.lv_rec_feeds);
        ListView feeds = ((PullToRefreshListView) hot).getRefreshableView();
        waitForRow(feeds, first);
        String second = post(poster, "7");
        // Dragging the pull-to-refresh view down 600 px refreshes it and shows the second feed.
        // Dragging the inner list up 400 px then loads more and shows the third.
        drag(hot, 600);
        waitForRow(feeds, second);
        String third = post(poster, "7");
        drag(feeds, -400);
        waitForRow(feeds, third);

        // The title's right-hand centre text switches to the rank page, which is pulled to refresh
        // until the poster, a member of habit 7, appears by user id.
        details.getTitleView().findViewById(R.id.tv_title_center_right).performClick();
        PullToRefreshListView rank = (PullToRefreshListView) details.findViewById(R.id.ll_habit_rank);
        drag(rank, 600);
        waitForRow(rank.getRefreshableView(), poster.getUserId());

        // Joining starts a screen for a result. Even a cancelled answer finishes the details
        // screen with its resultCode, and a new main screen then lists 穿搭 among the joined habits.
        details.findViewById(R.id.tv_join).performClick();
        TestSupport.waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        IntentForResult joined = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).receiveResult(joined.intent, Activity.RESULT_CANCELED, null);
        assertTrue(details.isFinishing());
        assertEquals(HabitDetailsActivity.resultCode, shadowOf(details).getResultCode());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> main.findViewById(R.id.lv_joined_habits) != null
                && rowOf(rows((ListView) main.findViewById(R.id.lv_joined_habits)), "穿搭") >= 0);
    }
}
