/*
 * Tests the profile page shown as MainActivity's third tab and inside UserInfoActivity. Users,
 * follows and feeds are set up on the test backend through the static helpers of MineTests before
 * a screen opens. The tests then read texts, image URIs and list adapters, waiting for
 * asynchronous loads with TestSupport.waitFor. setUp also reports external storage as mounted for
 * the flows that pick and crop images.
 */
package com.zenrodor.formhabit.mine;

import static com.zenrodor.formhabit.mine.MineTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.imageselector.MultiImageSelectorActivity;
import com.zenrodor.formhabit.main.activity.MainActivity;
import com.zenrodor.formhabit.mine.activity.FansActivity;
import com.zenrodor.formhabit.mine.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** MineFrag: the user's own page (page 2 of MainActivity) and another user's page (UserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    @Before
    public void setUp() {
        TestSupport.server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** MainActivity on the user's own page, once its feeds arrived. */
    private static MainActivity openMinePage() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third tab shows page 2, the user's own page.
        activity.findViewById(R.id.ll_third_tab).performClick();
        // The filter bar becoming visible is the signal waited for. Every test that uses this
        // helper posts at least one feed first.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rl_filter).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static ListView feedList(Activity activity) {
        // The pull-to-zoom wrapper holds the real ListView whose adapter the asserts read.
        return ((PullToZoomListViewEx) activity.findViewById(R.id.lv_mine_feeds)).getPullRootView();
    }

    @Test
    public void ownPageShowsTheUserTheCountsAndTheOwnFeeds() {
        UserInfo fan = signUp("粉丝甲");
        UserInfo me = signUp("小明");
        // me is signed up last and is the user the page shows. With the fan following, the counts
        // read one fan and zero follows.
        follow(fan, me);
        postFeed(me, "1", "早起打卡");
        postFeed(me, "2", "早睡打卡");

        MainActivity activity = openMinePage();

        assertEquals("小明", text(activity, R.id.tv_title_center));
        assertEquals("1", text(activity, R.id.tv_fans));
        assertEquals("0", text(activity, R.id.tv_follows));
        assertEquals("每天进步一点点", text(activity, R.id.tv_motto));
        // No avatar or background yet: the defaults.
        assertEquals("res://com.zenrodor.formhabit/" + R.mipmap.img_my_bg,
                imageOf((SimpleDraweeView) activity.findViewById(R.id.iv_bg)));
        assertEquals("res://com.zenrodor.formhabit/" + R.mipmap.btn_my_imgnull,
                imageOf((SimpleDraweeView) activity.findViewById(R.id.iv_avatar)));
        // Both of the user's feeds are listed.
        assertEquals(2, adapter(feedList(activity)).getCount());
        // Only the own page offers adding friends.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_add_friends).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom_follow).getVisibility());

        // Fans open the fans list.
        activity.findViewById(R.id.ll_fans).performClick();
        assertEquals(FansActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingTheBackgroundPicksCropsUploadsAndShowsTheImage() throws Exception {
        UserInfo me = signUp("换背景");
        postFeed(me, "1", "一条");
        MainActivity activity = openMinePage();

        activity.findViewById(R.id.ll_img_bg).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The background picker is opened with the camera cell on.
        assertTrue(picker.getBooleanExtra("show_camera", false));

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        ArrayList<String> result = new ArrayList<String>();
        result.add(picked.getPath());
        // Answers the picker the way it answers itself, with one path in select_result.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is a CROP action under request code 106, as with the sign-up avatar.
        assertEquals(106, crop.requestCode);
        // A real JPEG is written at the crop path before the crop result is reported, so the
        // upload after RESULT_OK has a decodable image.
        writeJpeg(new File(activity.cropImagePath));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        final SimpleDraweeView background = (SimpleDraweeView) activity.findViewById(R.id.iv_bg);
        TestSupport.waitFor(() -> imageOf(background).startsWith("http://"));
        String stored = serverUser(me).getString("userBackgroundImageId");
        // The stored value is passed as the failure message, so a wrong value is printed.
        assertTrue(stored, stored.startsWith("http://"));
        assertEquals(stored, imageOf(background));
    }

    @Test
    public void theFilterPopupShowsTheFeedsOfOneHabit() {
        UserInfo me = signUp("筛选");
        postFeed(me, "1", "早起一");
        postFeed(me, "1", "早起二");
        postFeed(me, "2", "早睡一");
        MainActivity activity = openMinePage();
        ListView feeds = feedList(activity);
        assertEquals(3, adapter(feeds).getCount());

        activity.findViewById(R.id.rl_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView names = (ListView) popup.getContentView().findViewById(R.id.single_choose_list_text);
        // Entry 0 is the all-habits item, followed by one entry per habit that has feeds.
        assertEquals(3, names.getAdapter().getCount());
        assertEquals("全部习惯", names.getAdapter().getItem(0));
        // The test does not fix the order of the two habit names, so it taps whichever row holds
        // 早睡.
        int row = "早睡".equals(names.getAdapter().getItem(1)) ? 1 : 2;
        names.performItemClick(null, row, row);

        assertFalse(popup.isShowing());
        assertEquals("早睡", text(activity, R.id.tv_filter_txt));
        // Choosing closes the popup, sets the label and narrows the same list to a single feed.
        assertEquals(1, adapter(feeds).getCount());

        activity.findViewById(R.id.rl_filter).performClick();
        // Each tap on the filter opens a new popup, so it is fetched again.
        names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.single_choose_list_text);
        // Row 0 brings back all three feeds and the all-habits label.
        names.performItemClick(null, 0, 0);
        assertEquals("全部习惯", text(activity, R.id.tv_filter_txt));
        assertEquals(3, adapter(feeds).getCount());
    }

    @Test
    public void anotherUsersPageShowsThatUserAndFollowsThem() {
        UserInfo other = signUp("别人");
        postFeed(other, "1", "别人的记录");
        UserInfo me = signUp("我自己");

        // The page belongs to the user passed in user_info, while me, signed up last, is the
        // session user viewing it.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("user_info", other)).setup();
        final UserInfoActivity activity = controller.get();
        assertEquals("别人", text(activity, R.id.tv_title_center));
        final View followBar = activity.findViewById(R.id.ll_bottom_follow);
        // The follow bar appears for a user not yet followed. The test also waits for the single
        // feed, since both load asynchronously.
        TestSupport.waitFor(() -> followBar.getVisibility() == View.VISIBLE
                && adapter(feedList(activity)).getCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_friends).getVisibility());
        assertEquals("0", text(activity, R.id.tv_fans));

        // Following hides the bar, raises the fan count to one and is recorded on the server.
        followBar.performClick();
        TestSupport.waitFor(() -> followBar.getVisibility() == View.GONE);
        assertEquals("1", text(activity, R.id.tv_fans));
        assertTrue(follows(me, other));

        // Taps on another user's header open nothing.
        activity.findViewById(R.id.ll_fans).performClick();
        // getNextStartedActivity returns null because nothing was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Turning the screen keeps one page, the one restored.
        controller.recreate();
        // After recreate the container holds a single child, not the restored page plus a new one.
        assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.rl_user_info_container)).getChildCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSecureAvatarLinkIsShownAsItIs() {
        String avatar = "https://qlogo.example/q/100";
        // A user made through social login with an https avatar URL; use makes it the session
        // user.
        UserInfo qq = TestSupport.post("/api/socialLogin", "socialType", "1", "socialId", "s" + System.nanoTime(),
                "socialNickName", "QQ用户", "socialAvatarUrl", avatar).getObject("resContent", UserInfo.class);
        use(qq);
        postFeed(qq, "1", "一条");
        MainActivity activity = openMinePage();
        // The https link is shown unchanged. With no background set, the background shows the same
        // link.
        assertEquals(avatar, imageOf((SimpleDraweeView) activity.findViewById(R.id.iv_avatar)));
        assertEquals(avatar, imageOf((SimpleDraweeView) activity.findViewById(R.id.iv_bg)));
    }

    @Test
    public void followingBackFromTheFansListRefreshesTheCountsOfTheOwnPage() {
        UserInfo fan = signUp("回粉");
        UserInfo me = signUp("被关注");
        follow(fan, me);
        postFeed(me, "1", "记录");
        MainActivity main = openMinePage();
        // me does not follow anyone yet.
        assertEquals("0", text(main, R.id.tv_follows));

        // FansActivity lists the fans of the session user, me.
        ActivityController<FansActivity> controller = Robolectric.buildActivity(FansActivity.class).setup();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) controller.get()
                .findViewById(R.id.fans_listView)).getRefreshableView();
        // rowOf gives a negative index until the fan's row has loaded.
        TestSupport.waitFor(() -> rowOf(list, "回粉") >= 0);
        // The row is looked up again on each use, since its position can change as the list
        // reloads.
        followButton(list, rowOf(list, "回粉")).performClick();
        TestSupport.waitFor(() -> "已关注".contentEquals(followButton(list, rowOf(list, "回粉")).getText()));
        assertTrue(follows(me, fan));

        controller.pause().stop().destroy();
        // After the fans screen is closed, the own page's follow count is expected to show the new
        // follow.
        TestSupport.waitFor(() -> "1".equals(text(main, R.id.tv_follows)));
    }

    private static void writeJpeg(File file) throws Exception {
        // A 60 by 40 bitmap compressed to JPEG at quality 90 gives a small file that decodes as a
        // real image.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
