package com.zenrodor.formhabit.world;

import static com.zenrodor.formhabit.world.WorldPagesTest.postFeed;
import static com.zenrodor.formhabit.world.WorldPagesTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.FeedInfoSend;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.habit.activity.HabitDetailsActivity;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.socialaccount.ShareActivity;
import com.zenrodor.formhabit.util.ApiClient;
import com.zenrodor.formhabit.util.SimpleHttpListener2;
import com.zenrodor.formhabit.view.MatrixImageView;
import com.zenrodor.formhabit.world.activity.FeedDetailActivity;
import com.zenrodor.formhabit.world.activity.FeedDetailImageActivity;
import com.zenrodor.formhabit.world.activity.ThumbsUpActivity;
import com.zenrodor.formhabit.world.activity.ViewDetailActivity;
import com.zenrodor.formhabit.world.fragment.RecFeedsFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** Feed details, thumbs-up list, comments and the image viewer, opened the way the feed rows do. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    private static FeedDetailActivity openDetail(String feedId) {
        FeedInfoRes feed = new FeedInfoRes();
        feed.setFeedId(feedId);
        final FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent().putExtra("feed_detail", feed)).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.ll_comment_layout) != null);
        return activity;
    }

    private static JSONObject feedOnServer(String feedId, UserInfo viewer) {
        return TestSupport.post("/api/getFeedDetails", "feedId", feedId, "userId", viewer.getUserId())
                .getJSONObject("resContent");
    }

    private static String text(Activity activity, int id) {
        return WorldPagesTest.text(activity.findViewById(android.R.id.content), id);
    }

    private static LinearLayout comments(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.ll_comment_layout);
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edt_comment)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void detailScreensOpenedWithoutAFeedShowTheirEmptyLayout() {
        TestSupport.server();
        signUp();
        for (Class<? extends Activity> screen : java.util.List.of(FeedDetailActivity.class, FeedDetailImageActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertNotNull(activity.findViewById(R.id.edt_comment));
        }
    }

    @Test
    public void thumbsUpAddsTheUserOnceAndShowsInTheThumbsUpList() {
        TestSupport.server();
        UserInfo poster = signUp();
        final String feedId = postFeed(poster, "赞我 " + poster.getUserId());
        final UserInfo viewer = signUp();
        FeedDetailActivity activity = openDetail(feedId);
        assertEquals(poster.getUserNickName(), text(activity, R.id.tv_nick_name));
        assertEquals("赞我 " + poster.getUserId(), text(activity, R.id.ctv_feed_content));

        activity.findViewById(R.id.ll_zan).performClick();
        TestSupport.waitFor(() -> feedOnServer(feedId, viewer).getBooleanValue("thumbsUp"));
        TestSupport.waitFor(() -> activity.findViewById(R.id.rl_thumbs_up_row).getVisibility() == View.VISIBLE);
        LinearLayout stars = (LinearLayout) activity.findViewById(R.id.ll_thumbs_up_layout);
        assertEquals(View.VISIBLE, stars.getChildAt(0).findViewById(R.id.sdfThumbsUpAvatar).getVisibility());
        assertEquals(View.INVISIBLE, stars.getChildAt(1).findViewById(R.id.sdfThumbsUpAvatar).getVisibility());

        // Tapping again takes it back; a third tap gives it again, still once.
        activity.findViewById(R.id.iv_zan).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.rl_thumbs_up_row).getVisibility() == View.GONE);
        activity.findViewById(R.id.ll_zan).performClick();
        TestSupport.waitFor(() -> feedOnServer(feedId, viewer).getIntValue("feedStarsNums") == 1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.rl_thumbs_up_row).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, stars.getChildAt(1).findViewById(R.id.sdfThumbsUpAvatar).getVisibility());

        FeedInfoRes feed = new FeedInfoRes();
        feed.setFeedId(feedId);
        ThumbsUpActivity likes = Robolectric.buildActivity(ThumbsUpActivity.class,
                new Intent().putExtra("feed_info", feed)).setup().get();
        TestSupport.waitFor(() -> likes.findViewById(R.id.lv_thumbs_up) != null
                && ((ListView) likes.findViewById(R.id.lv_thumbs_up)).getAdapter().getCount() == 2);
        HeaderViewListAdapter list = (HeaderViewListAdapter) ((ListView) likes.findViewById(R.id.lv_thumbs_up)).getAdapter();
        assertEquals(viewer.getUserId(), ((UserInfo) list.getItem(1)).getUserId());
    }

    @Test
    public void commentReplyAndDeleteOwnCommentAfterConfirming() {
        TestSupport.server();
        UserInfo poster = signUp();
        final String feedId = postFeed(poster, "评论我 " + poster.getUserId());
        UserInfo other = signUp();
        TestSupport.post("/api/sendComment", "userId", other.getUserId(), "feedId", feedId, "fcContent", "沙发");
        final UserInfo viewer = signUp();
        final FeedDetailActivity activity = openDetail(feedId);
        assertEquals(other.getUserNickName() + ": 沙发", ((TextView) comments(activity).getChildAt(0)).getText().toString());

        activity.findViewById(R.id.ll_ping).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v_comment_input).getVisibility());
        send(activity, "   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        send(activity, "加油");
        TestSupport.waitFor(() -> comments(activity).getChildCount() == 2);
        assertEquals("", text(activity, R.id.edt_comment));

        // Replying to another's comment, then the reply reaches the server with its target.
        comments(activity).getChildAt(0).performClick();
        assertEquals("回复 " + other.getUserNickName(), ((EditText) activity.findViewById(R.id.edt_comment)).getHint().toString());
        send(activity, "谢谢");
        TestSupport.waitFor(() -> comments(activity).getChildCount() == 3);
        assertEquals(viewer.getUserNickName() + "回复" + other.getUserNickName() + ": 谢谢",
                ((TextView) comments(activity).getChildAt(2)).getText().toString());
        JSONArray onServer = feedOnServer(feedId, viewer).getJSONArray("feedCommentList");
        assertEquals(3, onServer.size());
        assertEquals(other.getUserId(), onServer.getJSONObject(2).getString("replyUserId"));

        // Own comment: cancel keeps it, confirming deletes it.
        comments(activity).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_del_false).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, comments(activity).getChildCount());
        comments(activity).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_del_true).performClick();
        TestSupport.waitFor(() -> comments(activity).getChildCount() == 2);
        assertEquals(2, feedOnServer(feedId, viewer).getJSONArray("feedCommentList").size());
        assertFalse(((TextView) comments(activity).getChildAt(1)).getText().toString().contains("加油"));
    }

    @Test
    public void namesHabitAndShareLeadToTheirScreens() {
        TestSupport.server();
        UserInfo poster = signUp();
        String feedId = postFeed(poster, "分享我 " + poster.getUserId());
        UserInfo other = signUp();
        TestSupport.post("/api/sendComment", "userId", other.getUserId(), "feedId", feedId, "fcContent", "好");
        signUp();
        FeedDetailActivity activity = openDetail(feedId);

        activity.findViewById(R.id.sdv_avatar).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(poster.getUserId(), ((UserInfo) user.getSerializableExtra("user_info")).getUserId());

        // The commenter's name in a comment line opens that user, and the line ignores the tap.
        TextView line = (TextView) comments(activity).getChildAt(0);
        ((Spanned) line.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(line);
        line.performClick();
        user = shadowOf(activity).getNextStartedActivity();
        assertEquals(other.getUserId(), ((UserInfo) user.getSerializableExtra("user_info")).getUserId());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, activity.findViewById(R.id.v_comment_input).getVisibility());

        activity.findViewById(R.id.tv_habit_name).performClick();
        Intent habit = shadowOf(activity).getNextStartedActivity();
        assertEquals(HabitDetailsActivity.class.getName(), habit.getComponent().getClassName());
        activity.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("分享我 " + poster.getUserId(), share.getStringExtra("share_content"));
    }

    @Test
    public void aPictureOpensTheViewerWhichZoomsAndSavesOnLongPress() throws Exception {
        TestSupport.server();
        final UserInfo poster = signUp();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feed.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        FeedInfoSend send = new FeedInfoSend();
        send.setUserId(poster.getUserId());
        send.setHabitId("2");
        send.setFeedContent("有图 " + poster.getUserId());
        send.setFeedImageId(picture.getAbsolutePath());
        final AtomicReference<FeedInfoRes> sent = new AtomicReference<FeedInfoRes>();
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).sendFeedWithImage(send,
                new SimpleHttpListener2(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onLoadSuccess(FeedInfoRes feed) {
                        sent.set(feed);
                    }
                });
        TestSupport.waitFor(() -> sent.get() != null);
        signUp();

        final String content = "有图 " + poster.getUserId();
        MainActivity main = WorldPagesTest.openWorld();
        ListView list = WorldPagesTest.list(WorldPagesTest.page(main, RecFeedsFrag.class), R.id.lv_rec_feeds);
        WorldPagesTest.waitForRow(list, content);
        View row = WorldPagesTest.feeds(list).getView(WorldPagesTest.rowOf(list, content), null, list);
        row.performClick();
        final Activity detail = WorldPagesTest.started(main, FeedDetailImageActivity.class);
        TestSupport.waitFor(() -> detail.findViewById(R.id.ctv_feed_content) != null
                && content.equals(text(detail, R.id.ctv_feed_content)));
        row.findViewById(R.id.sdv_feed_picture).performClick();
        final ViewDetailActivity viewer = (ViewDetailActivity) WorldPagesTest.started(main, ViewDetailActivity.class);
        final MatrixImageView image = (MatrixImageView) viewer.findViewById(R.id.view_detail_image);
        TestSupport.waitFor(() -> viewer.findViewById(R.id.progress_frame).getVisibility() == View.GONE);
        assertNotNull(image.getDrawable());

        // Two fingers moving apart zoom in.
        float before = scale(image);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 140, 240, 0));
        image.dispatchTouchEvent(pinch(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20));
        for (int step = 1; step <= 5; step++) {
            image.dispatchTouchEvent(pinch(t, t + step * 20, MotionEvent.ACTION_MOVE, 20 + step * 20));
        }
        image.dispatchTouchEvent(pinch(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, 40, 240, 0));
        assertTrue(scale(image) > before);
        assertFalse(viewer.isFinishing());

        final File saved = new File(android.os.Environment.getExternalStorageDirectory(), "cnhabito/savedImage");
        assertTrue(image.performLongClick());
        TestSupport.waitFor(() -> saved.listFiles() != null && saved.listFiles().length == 1);
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));

        // A one-finger tap closes the viewer.
        t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
    }

    private static float scale(MatrixImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[0];
    }

    /** Two fingers d pixels left and right of (160, 240). */
    private static MotionEvent pinch(long down, long time, int action, float d) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = 160 + (i == 0 ? -d : d);
            at[i].y = 240;
            at[i].pressure = 1;
        }
        return MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
