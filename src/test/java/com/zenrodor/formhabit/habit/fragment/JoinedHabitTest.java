/*
 * Tests a joined habit's details under Robolectric: the record page header and its feed list with
 * pull to refresh and load more, and checking in with its sound. It also checks the server
 * refusing a second check-in, sharing, quitting, posting text alone and with a picture, and the
 * find-friend search key. setUp signs up a new user for each test. joined adds one habit and reads
 * it back. open builds the details screen and stores its record page and the check-in page nested
 * in it in fields that the tests then read.
 */
package com.zenrodor.formhabit.habit.fragment;

import static com.zenrodor.formhabit.habit.activity.FindHabitTest.drag;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.join;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.myHabits;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.post;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.rowOf;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.rows;
import static com.zenrodor.formhabit.habit.activity.FindHabitTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.habit.activity.FindFriendActivity;
import com.zenrodor.formhabit.habit.activity.FindHabitTest;
import com.zenrodor.formhabit.habit.activity.JoinedHabitDetailsActivity;
import com.zenrodor.formhabit.habit.activity.SendFeedActivity;
import com.zenrodor.formhabit.socialaccount.ShareActivity;
import com.zenrodor.formhabit.util.DataCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A joined habit: its record page, check-in, share, quit, posting; and finding friends. */
@RunWith(RobolectricTestRunner.class)
public class JoinedHabitTest {

    private UserInfo user;
    /**
     * Both are set by open: record is the pager's first page and sign is record's first child
     * fragment, so neither holds a usable page until open has run in the test.
     */
    private JoinedHabitDetailFrag record;
    private AchievementFrag sign;

    @Before
    public void setUp() {
        // Every media source reports a length of 200 ms and no preparation delay, so the check-in
        // sound can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        user = FindHabitTest.signUp();
    }

    private HabitInfo joined(String habitId) {
        join(user, habitId);
        // The user is new, so after one join their first habit is that habit.
        return JSON.parseObject(myHabits(user).getString(0), HabitInfo.class);
    }

    /** Opens the joined habit and waits for its record page and check-in page. */
    private JoinedHabitDetailsActivity open(HabitInfo habit) {
        JoinedHabitDetailsActivity activity = Robolectric.buildActivity(JoinedHabitDetailsActivity.class,
                new Intent().putExtra("habit", habit)).setup().visible().get();
        record = (JoinedHabitDetailFrag) activity.pagerAdapter.getItem(0);
        // The record page adds its check-in child fragment later; the wait ends only when that
        // child has a view, so sign's views can be read.
        TestSupport.waitFor(() -> !record.getChildFragmentManager().getFragments().isEmpty()
                && record.getChildFragmentManager().getFragments().get(0).getView() != null);
        sign = (AchievementFrag) record.getChildFragmentManager().getFragments().get(0);
        return activity;
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Raw down and up events at (5, 5), 50 ms apart, go through the view's touch handling
        // rather than straight to its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recordPageShowsHeaderCheckInAndTheHabitsFeedsWithPullAndLoadMore() {
        HabitInfo habit = joined("8");
        String first = post(user, "8");
        open(habit);
        assertEquals("读书", text(record.getView(), R.id.tv_habit_name));
        assertEquals("已坚持0天", text(sign.getView(), R.id.tv_record_days));
        // A new member has 0 days recorded, and the level row holds seven child views.
        assertEquals(7, ((ViewGroup) record.getView().findViewById(R.id.rl_change_level)).getChildCount());
        ListView feeds = record.feedListView.getRefreshableView();
        waitForRow(feeds, first);
        String second = post(user, "8");
        // Pulling down 600 px refreshes the list and shows the second feed; dragging the inner
        // list up loads more and shows the third.
        drag(record.feedListView, 600);
        waitForRow(feeds, second);
        String third = post(user, "8");
        drag(feeds, -600);
        waitForRow(feeds, third);
    }

    @Test
    public void signingInChecksInOncePlaysTheSoundAndASecondRefusalShowsTheServersMessage() {
        open(joined("9"));
        // The record icon stays hidden until a check-in succeeds.
        assertEquals(View.GONE, sign.recordIcon.getVisibility());
        tap(sign.signText);
        TestSupport.waitFor(() -> sign.recordIcon.getVisibility() == View.VISIBLE);
        assertEquals("已坚持1天", text(sign.getView(), R.id.tv_record_days));
        assertTrue(sign.player.isPlaying());
        assertEquals("1", myHabits(user).getJSONObject(0).getString("isSign"));
        assertEquals(1, myHabits(user).getJSONObject(0).getIntValue("uhTotaldays"));

        // The server refuses a second tap and its message appears as a toast; the total stays at 1
        // and the progress bar stays full at 100.
        tap(sign.signText);
        TestSupport.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, myHabits(user).getJSONObject(0).getIntValue("uhTotaldays"));
        assertEquals(100, sign.progressBar.getProgress());
        // Removing the check-in fragment must release its player, which leaves it in the END
        // state.
        record.getChildFragmentManager().beginTransaction().remove(sign).commit();
        record.getChildFragmentManager().executePendingTransactions();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sign.player).getState());
    }

    @Test
    public void shareOpensTheShareScreenAndQuitLeavesTheHabitAndCloses() {
        JoinedHabitDetailsActivity activity = open(joined("10"));
        record.getView().findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share text names the habit: 背单词 for habit 10.
        assertTrue(share.getStringExtra("share_content").contains("背单词"));
        // quitHabit is called directly, skipping any confirmation, and the screen closes once the
        // server has dropped the habit.
        record.quitHabit();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(0, myHabits(user).size());
    }

    @Test
    public void postsTextAloneAndTextWithAPictureWhichShowInTheRecordAndTheUsersFeeds() throws Exception {
        HabitInfo habit = joined("11");
        // As from the alarm screen: nothing of the habit is cached yet.
        SendFeedActivity send = Robolectric.buildActivity(SendFeedActivity.class,
                new Intent().putExtra("habit", habit)).setup().visible().get();
        ((EditText) send.findViewById(R.id.edt_content)).setText("练字一页");
        send.findViewById(R.id.btn_send_feed).performClick();
        // The send screen closes as soon as send is clicked; the posted text is looked for later
        // in the record page.
        assertTrue(send.isFinishing());

        // Check-in is done through the API and copied onto the local habit, so the record page
        // shows the record icon that leads to posting.
        TestSupport.post("/api/signHabit", "userId", user.getUserId(), "habitId", "11");
        habit.setIsSign("1");
        JoinedHabitDetailsActivity activity = open(habit);
        ListView feeds = record.feedListView.getRefreshableView();
        waitForRow(feeds, "练字一页");
        assertEquals(View.VISIBLE, sign.recordIcon.getVisibility());
        sign.recordIcon.performClick();
        IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
        // Posting from the record icon is a request for a result, with
        // AchievementFrag.REQUEST_SEND_FEED as its code.
        assertEquals(AchievementFrag.REQUEST_SEND_FEED, write.requestCode);

        send = Robolectric.buildActivity(SendFeedActivity.class, write.intent).setup().visible().get();
        // Old starts are cleared so that the next start read is the picture picker opened by the
        // image click.
        shadowOf(send).clearNextStartedActivities();
        send.findViewById(R.id.iv_img).performClick();
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", FindHabitTest.picture()));
        ((EditText) send.findViewById(R.id.edt_content)).setText("练字第二页");
        send.getTitleView().findViewById(R.id.tv_title_right).performClick();
        assertTrue(send.isFinishing());
        // Returning SendFeedActivity.resultCode to the details screen puts the new feed in the
        // list at once, with no wait.
        shadowOf(activity).receiveResult(write.intent, SendFeedActivity.resultCode, null);
        assertTrue(rowOf(rows(feeds), "练字第二页") >= 0);
        // The picture is uploaded asynchronously; the wait ends when the newest feed on the server
        // has an image id.
        TestSupport.waitFor(() -> TestSupport.post("/api/getMyHabitFeed", "userId", user.getUserId(), "habitId",
                "11").getJSONObject("resContent").getJSONArray("feedlist").getJSONObject(0)
                .getString("feedImageId") != null);

        // The user's feeds cached under "getMyAllFeed" plus the user id put both posts under the
        // single joined habit.
        List<JoinedHabitDetails> mine = JSON.parseArray(DataCache.getInstance(activity).get("getMyAllFeed"
                + user.getUserId()), JoinedHabitDetails.class);
        assertEquals(1, mine.size());
        assertEquals(2, mine.get(0).getFeedlist().size());
    }

    @Test
    public void findFriendTakesTheKeyboardsSearchAction() {
        FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
        EditText search = (EditText) find.findViewById(R.id.tv_title_center);
        assertEquals("搜索好友", search.getHint().toString());
        TextView.OnEditorActionListener action = shadowOf(search).getOnEditorActionListener();
        // The search action is handled and returns true; any other action, such as done, returns
        // false and is not consumed.
        assertTrue(action.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null));
        assertFalse(action.onEditorAction(search, EditorInfo.IME_ACTION_DONE, null));
    }
}
