package com.zenrodor.formhabit.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.habit.activity.AllHabitActivity;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.mine.activity.AddFriendsActivity;
import com.zenrodor.formhabit.mine.activity.UserInfoActivity;
import com.zenrodor.formhabit.util.UserSession;
import com.zenrodor.formhabit.world.activity.FeedDetailActivity;
import com.zenrodor.formhabit.world.adapter.FeedAdapter;
import com.zenrodor.formhabit.world.fragment.FollowedFeedsFrag;
import com.zenrodor.formhabit.world.fragment.RecFeedsFrag;
import com.zenrodor.formhabit.world.fragment.WorldFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** The world tab of MainActivity: recommended and followed feeds. */
@RunWith(RobolectricTestRunner.class)
public class WorldPagesTest {

    private static int serial;

    /** A new user with a nickname, signed in. */
    static UserInfo signUp() {
        String phone = "136" + String.format("%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000L);
        UserInfo user = TestSupport.signUp(RuntimeEnvironment.getApplication(), phone, "secret1");
        user.setUserNickName("用户" + phone.substring(5));
        TestSupport.post("/api/saveProfile", "userId", user.getUserId(), "userNickName", user.getUserNickName());
        UserSession.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Lets the frames run (the clock stands still otherwise), so the views get their sizes. */
    static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger pulls the list down from its top and lets go. */
    static void pull(View view) {
        layOut();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int step = 1; step <= 20; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, 100, 50 + step * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 850, 0));
    }

    static String postFeed(UserInfo user, String text) {
        return TestSupport.post("/api/sendFeed", "userId", user.getUserId(), "habitId", "1", "feedContent", text)
                .getJSONObject("resContent").getString("feedId");
    }

    static MainActivity openWorld() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_first_tab).performClick();
        return activity;
    }

    static <T extends Fragment> T page(final MainActivity activity, final Class<T> type) {
        final Object[] found = new Object[1];
        TestSupport.waitFor(() -> {
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                if (tab instanceof WorldFrag && tab.getChildFragmentManager().getFragments() != null) {
                    for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(page) && page.getView() != null) {
                            found[0] = page;
                        }
                    }
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static ListView list(Fragment page, int id) {
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    static FeedAdapter feeds(ListView list) {
        return (FeedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static int rowOf(ListView list, String text) {
        FeedAdapter adapter = feeds(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i).getFeedContent())) {
                return i;
            }
        }
        return -1;
    }

    static void waitForRow(final ListView list, final String text) {
        TestSupport.waitFor(() -> list.getAdapter() != null && rowOf(list, text) >= 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void worldTabShowsRecommendedFeedsWithTheBannerAndHotHabits() {
        TestSupport.server();
        UserInfo poster = signUp();
        String text = "早起第一天 " + poster.getUserId();
        postFeed(poster, text);
        signUp();
        MainActivity activity = openWorld();
        RecFeedsFrag rec = page(activity, RecFeedsFrag.class);
        ListView list = list(rec, R.id.lv_rec_feeds);
        waitForRow(list, text);

        View row = feeds(list).getView(rowOf(list, text), null, list);
        assertEquals(poster.getUserNickName(), text(row, R.id.tv_feed_nick_name));
        assertEquals(text, text(row, R.id.tv_feed_content));

        final View header = rec.getView();
        TestSupport.waitFor(() -> header.findViewById(R.id.ll_hot_habite).getVisibility() == View.VISIBLE);
        String hottest = TestSupport.post("/api/requestHotHabit").getJSONArray("resContent").getJSONObject(0)
                .getString("habitName");
        assertEquals(hottest, text(header, R.id.tv_habit1));
        final ViewPager banner = (ViewPager) header.findViewById(R.id.autoScrollViewPager).findViewById(R.id.viewPager);
        TestSupport.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);

        header.findViewById(R.id.ll_habit_1).performClick();
        Intent habit = shadowOf(activity).getNextStartedActivity();
        assertEquals(HabitDetailsActivity.class.getName(), habit.getComponent().getClassName());
        assertTrue(habit.hasExtra("habit"));
        header.findViewById(R.id.ll_hot_habite_bar).performClick();
        assertEquals(AllHabitActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Rows lead to the feed details and to the publisher's page.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(text, ((FeedInfoRes) detail.getSerializableExtra("feed_detail")).getFeedContent());
        row.findViewById(R.id.tv_feed_nick_name).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(poster.getUserId(), ((UserInfo) user.getSerializableExtra("user_info")).getUserId());
    }

    @Test
    public void followPageShowsFeedsOfFollowedUsersOrLeadsToPeopleWhenEmpty() {
        TestSupport.server();
        UserInfo poster = signUp();
        String text = "跑步五公里 " + poster.getUserId();
        postFeed(poster, text);
        UserInfo loner = signUp();
        MainActivity empty = openWorld();
        empty.findViewById(R.id.tv_title_center_right).performClick();
        final View page = page(empty, FollowedFeedsFrag.class).getView();
        TestSupport.waitFor(() -> page.findViewById(R.id.tv_refresh) != null);
        assertEquals("一个关注的人都没有，\n去发现一些有趣的人吧！", text(page, R.id.tv_refresh));
        page.findViewById(R.id.tv_refresh).performClick();
        assertEquals(AddFriendsActivity.class.getName(),
                shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        UserInfo fan = signUp();
        TestSupport.post("/api/followUser", "userId", fan.getUserId(), "targetUserId", poster.getUserId());
        postFeed(loner, "不该出现 " + loner.getUserId());
        MainActivity activity = openWorld();
        activity.findViewById(R.id.tv_title_center_right).performClick();
        ListView list = list(page(activity, FollowedFeedsFrag.class), R.id.lv_followed_feeds);
        waitForRow(list, text);
        assertEquals(1, feeds(list).getCount());
    }

    @Test
    public void pullToRefreshAndScrollingToTheEndLoadTheNewFeeds() throws Exception {
        TestSupport.server();
        UserInfo poster = signUp();
        postFeed(poster, "旧的 " + poster.getUserId());
        signUp();
        MainActivity activity = openWorld();
        final PullToRefreshListView refresh = (PullToRefreshListView) page(activity, RecFeedsFrag.class).getView()
                .findViewById(R.id.lv_rec_feeds);
        final ListView list = refresh.getRefreshableView();
        waitForRow(list, "旧的 " + poster.getUserId());

        String pulled = "下拉出现 " + poster.getUserId();
        postFeed(poster, pulled);
        pull(refresh);
        waitForRow(list, pulled);
        TestSupport.waitFor(() -> !refresh.isRefreshing());

        String more = "滑到底出现 " + poster.getUserId();
        postFeed(poster, more);
        int last = list.getCount() - list.getFooterViewsCount() - 1;
        list.setSelection(last);
        layOut();
        assertTrue(list.getLastVisiblePosition() >= last);
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list,
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRow(list, more);
    }

    @Test
    public void aFailedLoadOffersRetry() {
        TestSupport.server();
        UserInfo poster = signUp();
        postFeed(poster, "重试后出现 " + poster.getUserId());
        signUp();
        String server = AppConfig.serverUrl;
        AppConfig.serverUrl = "http://127.0.0.1:1";
        MainActivity activity;
        final View page;
        try {
            activity = openWorld();
            page = page(activity, RecFeedsFrag.class).getView();
            TestSupport.waitFor(() -> page.findViewById(R.id.tv_refresh) != null);
        } finally {
            AppConfig.serverUrl = server;
        }
        assertEquals("网络连接失败,请稍后再试", text(page, R.id.tv_refresh));
        page.findViewById(R.id.tv_refresh).performClick();
        final ListView list = list(page(activity, RecFeedsFrag.class), R.id.lv_rec_feeds);
        TestSupport.waitFor(() -> list.getAdapter() != null && feeds(list).getCount() > 0);
        assertNull(page.findViewById(R.id.tv_refresh));
    }

    static Activity started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
