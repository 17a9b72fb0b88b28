/*
 * Drives the older screens end to end under Robolectric. Each test signs users up through
 * TestSupport, seeds habits, groups, friendships and posts over the old /FormHabits JSON API, and
 * stores the user in SPUtils. It then starts an activity and checks its lists, toasts, the intents
 * it launches and the server's resulting state. setUp clears two static singletons by reflection
 * and initialises the IM helper first. List checks bind rows straight from the adapter, and
 * asynchronous loads are awaited through a footer text, a toast or a finishing activity. Each test
 * signs up its own phone numbers.
 */
package com.zenrodor.formhabit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrodor.formhabit.BetSettingActivity;
import com.zenrodor.formhabit.CreateBetActivity;
import com.zenrodor.formhabit.CreateGroupActivity;
import com.zenrodor.formhabit.InputGroupNameActivity;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.UploadGroupIconActivity;
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.pojo.HabitGroup;
import com.zenrodor.formhabit.pojo.Image;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserActivity;
import com.zenrodor.formhabit.pojo.UserHabit;
import com.zenrodor.formhabit.utils.APIUtils;
import com.zenrodor.formhabit.utils.CommonUtil;
import com.zenrodor.formhabit.utils.SPUtils;
import com.zenrodor.formhabit.view.EditTextWithIcon;
import com.zenrodor.formhaibit.adapter.MyFriendsAdapter;
import com.zenrodor.formhaibit.adapter.UserActAdapter;

import io.rong.utils.RongEventListener;
import io.rong.utils.RongIMUtils;

/** The older version's groups, bets, friends, people nearby, profile and user pages. */
@RunWith(RobolectricTestRunner.class)
public class OldGroupTest {

    /**
     * Assigned in setUp before each test, and passed to every helper that needs a Context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // APIUtils and RongEventListener keep their first context (and server address) for good.
        for (Object[] s : new Object[][] { { APIUtils.class, "mApiUtils" }, { RongEventListener.class, "mRongEventListener" } }) {
            // getDeclaredField throws if either field name changes, which fails every test in
            // setUp.
            Field field = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The cast needs the Robolectric application to be the manifest's RenrenApplication; any
        // other type ends the test with a ClassCastException.
        RongIMUtils.rongIMInit((com.zenrodor.formhabit.common.RenrenApplication) app);
    }

    // ---- plumbing ----

    private static JSONObject oldApi(String path, String requestJson) {
        // The old API takes its whole request as one REQUEST_JSON form field, and a null request
        // is sent as an empty string.
        JSONObject answer = TestSupport.post("/FormHabits/" + path, "REQUEST_JSON", requestJson == null ? "" : requestJson);
        // Every seeding call must get resCode 1000, and the server's resDes becomes the assertion
        // message when it does not.
        assertEquals(answer.getString("resDes"), 1000, answer.getIntValue("resCode"));
        return answer;
    }

    /** Signs phone up, names it, then logs in on the old API and stores the user as the old LoginActivity does. */
    private User login(String phone, String nick) {
        // The account is created through the new API. The old API then sets the nickname and logs
        // in with the same password hashed by renrenMD5.
        String id = TestSupport.signUp(app, phone, "secret1").getUserId();
        oldApi("user/updateUserInfo", "{\"accountId\":" + id + ",\"nickName\":\"" + nick + "\"}");
        User user = JSON.parseObject(oldApi("user/login", "{\"phoneNum\":\"" + phone + "\",\"accountPassword\":\""
                + CommonUtil.renrenMD5("secret1") + "\"}").getString("resContent"), User.class);
        // The IM token slot receives the account name, which the profile test later compares with
        // SPUtils.getIMToken.
        SPUtils.setUID(app, user.getAccountId().toString());
        SPUtils.setIMToken(app, user.getAccountName());
        SPUtils.setUser(app, user);
        return user;
    }

    private static UserHabit habit(User user, String name) {
        // habitIconId is fixed at 1. The returned UserHabit holds the created Habit, whose id
        // group() needs.
        return JSON.parseObject(oldApi("habit/createUserHabits", "{\"userId\":" + user.getAccountId()
                + ",\"habit\":{\"habitName\":\"" + name + "\",\"habitIconId\":1}}").getString("resContent"), UserHabit.class);
    }

    private static void group(User creator, UserHabit habit, String name, int type) {
        // The type value is passed through unchanged: the bet test creates one group of type 0 and
        // one of type 1 and expects only one of them listed.
        oldApi("habit/createGroups", "{\"creatorId\":" + creator.getAccountId() + ",\"habitId\":"
                + habit.getHabit().getHabitId() + ",\"groupName\":\"" + name + "\",\"groupType\":" + type + "}");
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

    private static Callable<Boolean> footer(final ListView list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Binds the last adapter position afresh. When the list has a footer, that
                // position is the footer, and the cast requires it to be a TextView.
                View end = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
                return text.equals(((TextView) end).getText().toString());
            }
        };
    }

    /** The row of the list's adapter whose name view shows name, bound afresh. */
    private static View row(ListView list, String name) {
        // Footer positions are skipped. The method returns null when no row matches, for example
        // before the load has ended, which shows() polls for.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = (TextView) row.findViewById(R.id.tv_name);
            if (label != null && name.equals(label.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static Callable<Boolean> shows(final ListView list, final String name) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, name) != null;
            }
        };
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Activities started by a screen are only recorded, so tests bring up the next screen
        // themselves from the recorded intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static IntentForResult next(Activity activity) {
        // Consumes the next startActivityForResult recorded for this activity, so two calls return
        // two different requests.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditTextWithIcon) activity.findViewById(id)).getEditText().setText(text);
    }

    private static String jpeg() throws Exception {
        File file = File.createTempFile("pick", ".jpg");
        // Each call writes a new 64x48 JPEG to a fresh temporary file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    /** Picks a picture from the gallery for screen (108), crops it (106) and waits until it shows in view. */
    private static void pickPicture(final BaseActivity screen, final ImageView view) throws Exception {
        final Drawable before = view.getDrawable();
        // The bottom dialog must already be open, which the caller does by clicking the avatar or
        // the upload button first.
        screen.getBottomDialog().findViewById(R.id.layout_photo_bucket).performClick();
        IntentForResult pick = next(screen);
        assertEquals(108, pick.requestCode);
        // photoList is a JSON array with one photo whose path is the temporary JPEG.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("photoList", "[{\"photoId\":\"1\",\"path\":\"" + jpeg() + "\"}]"));
        IntentForResult crop = next(screen);
        assertEquals(106, crop.requestCode);
        // The crop request must write to mSelectedPicPath. The cropper is played by renaming a
        // fresh JPEG onto that path before its result is delivered.
        assertEquals(Uri.fromFile(new File(screen.mSelectedPicPath)), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(new File(jpeg()).renameTo(new File(screen.mSelectedPicPath)));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The image loads asynchronously, so success means the ImageView holds a different
        // drawable object than before.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != before;
            }
        });
    }

    // ---- groups ----

    @Test
    public void groupScreenListsAllAndMyGroupsJoinsOneAndCreatesAHabitByName() {
        // The group belongs to another user, so the signed-in user has something to join.
        User creator = login("13922220001", "跑者");
        group(creator, habit(creator, "晨跑"), "晨跑小组", 0);
        User me = login("13922220002", "新人");

        final HabitGroupActivity screen = start(HabitGroupActivity.class, new Intent(app, HabitGroupActivity.class));
        assertEquals("所有群组", text(screen, R.id.tv_tab_fist));
        final ListView all = (ListView) screen.findViewById(R.id.lv_groups);
        // The all-groups page loads asynchronously, so the test polls until the group's row can be
        // bound.
        waitFor(shows(all, "晨跑小组"));
        final ListView mine = (ListView) screen.findViewById(R.id.lv_all_groups);
        waitFor(footer(mine, "----没有了----"));
        // Only the footer is counted, so the new user starts with no groups of their own.
        assertEquals(1, mine.getAdapter().getCount());

        row(all, "晨跑小组").findViewById(R.id.iv_action).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已加入小组".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // refresh() rebuilt both pages: my groups now hold the joined one.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up again on each poll because the rebuild replaces the view,
                // and the view may briefly be absent.
                ListView list = (ListView) screen.findViewById(R.id.lv_all_groups);
                return list != null && row(list, "晨跑小组") != null;
            }
        });
        ListView joined = (ListView) screen.findViewById(R.id.lv_all_groups);
        // The joined group is the only row, so item 0 supplies the group id for the expected
        // conversation URI.
        HabitGroup group = (HabitGroup) joined.getAdapter().getItem(0);
        row(joined, "晨跑小组").performClick();
        assertEquals("rong://" + app.getPackageName() + "/conversation/group?targetId=" + group.getGroupId()
                + "&title=" + Uri.encode("晨跑小组"), shadowOf(app).getNextStartedActivity().getDataString());

        // The bar above my groups creates a habit of the typed name.
        screen.findViewById(R.id.tv_create).performClick();
        // With an empty search field the tap only shows a toast, and no activity is started.
        assertEquals("习惯名称不可为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_search, "冥想");
        screen.findViewById(R.id.tv_create).performClick();
        Intent create = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateHabitActivity.class.getName(), create.getComponent().getClassName());
        Habit habit = (Habit) create.getSerializableExtra("habit");
        assertEquals("冥想", habit.getHabitName());
        // The habit handed to CreateHabitActivity carries the signed-in user as creator.
        assertEquals(me.getAccountId(), habit.getCreatorId());
    }

    @Test
    public void createsAGroupWithNameAndIconAfterLookingAtTheBetScreens() throws Exception {
        User me = login("13922220003", "书虫");
        UserHabit habit = habit(me, "读书");
        // The userHabit extra supplies the habit name that titles this screen and the ones below.
        CreateGroupActivity create = start(CreateGroupActivity.class,
                new Intent(app, CreateGroupActivity.class).putExtra("userHabit", habit));
        assertEquals("读书-群组", text(create, R.id.tv_title_center));

        // The bet branch: two or many, then its settings.
        create.findViewById(R.id.btn_create_friend_bet).performClick();
        // The bet screen is started from the intent CreateGroupActivity recorded.
        CreateBetActivity bet = start(CreateBetActivity.class, next(create).intent);
        assertEquals("读书-打赌", text(bet, R.id.tv_title_center));
        bet.findViewById(R.id.btn_create_single_bet).performClick();
        IntentForResult openSetting = next(bet);
        assertEquals(BetSettingActivity.class.getName(), openSetting.intent.getComponent().getClassName());
        assertEquals("读书-打赌设置", text(start(BetSettingActivity.class, openSetting.intent), R.id.tv_title_center));

        // The group branch: a name, then an icon, then the server creates it.
        create.findViewById(R.id.btn_create_habit_group).performClick();
        IntentForResult openName = next(create);
        // The request code is checked because the result delivered later must come back under it.
        assertEquals(CreateGroupActivity.REQ_CREATE_HABIT_GROUP, openName.requestCode);
        InputGroupNameActivity name = start(InputGroupNameActivity.class, openName.intent);
        name.findViewById(R.id.tv_title_right).performClick();
        // An empty group name is refused with a toast, so the name screen opens nothing yet.
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.edt_group_name, "读书会");
        name.findViewById(R.id.tv_title_right).performClick();
        IntentForResult openIcon = next(name);
        UploadGroupIconActivity icon = start(UploadGroupIconActivity.class, openIcon.intent);
        icon.findViewById(R.id.btn_upload_image).performClick();
        // The picture is picked before submitting, so the created group gets an avatar image.
        pickPicture(icon, (ImageView) icon.findViewById(R.id.iv_avatar));
        icon.findViewById(R.id.tv_title_right).performClick();
        // Creation is asynchronous, and the icon screen finishes once the server has answered.
        waitFor(finishing(icon));
        assertEquals("小组创建成功", ShadowToast.getTextOfLatestToast());

        // The user owns no other group, so the first entry of their group list is the one just
        // created.
        JSONObject group = oldApi("habit/getMyHabitGroup/limit/20/preid/0/uid/" + me.getAccountId(), null)
                .getJSONArray("resContent").getJSONObject(0);
        assertEquals("读书会", group.getString("groupName"));
        assertEquals(habit.getHabit().getHabitId(), group.getLong("habitId"));
        assertEquals(0, group.getIntValue("groupType"));
        assertNotNull(group.getJSONObject("avatarImage").getString("imageUrl"));

        // The success code closes the chain.
        shadowOf(name).receiveResult(openIcon.intent, shadowOf(icon).getResultCode(), null);
        // Feeding each screen's result code to its opener closes the chain: the name screen
        // finishes, then the create screen does.
        assertTrue(name.isFinishing());
        shadowOf(create).receiveResult(openName.intent, shadowOf(name).getResultCode(), null);
        assertTrue(create.isFinishing());
    }

    @Test
    public void friendsBetListsOnlyTheBetsOfTheUser() {
        User me = login("13922220004", "赌徒");
        UserHabit habit = habit(me, "早起");
        group(me, habit, "早起群", 0);
        // One group of each type gives the bet list something to leave out.
        group(me, habit, "早起打赌", 1);

        FriendsBetActivity screen = start(FriendsBetActivity.class, new Intent(app, FriendsBetActivity.class));
        assertEquals("双人打赌", text(screen, R.id.tv_tab_fist));
        ListView bets = (ListView) screen.findViewById(R.id.lv_groups);
        waitFor(footer(bets, "----没有了----"));
        // The count is one bet row plus the footer: of the two groups created, only the one named
        // as a bet is listed.
        assertEquals(2, bets.getAdapter().getCount());
        assertNotNull(row(bets, "早起打赌"));
        screen.findViewById(R.id.tv_tab_second).performClick();
        // Tapping the second tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_habit_group)).getCurrentItem());
    }

    // ---- friends, people nearby, user pages ----

    @Test
    public void nearbyPeopleGetAFriendRequestThatOnceAgreedMakesFriendsOnBothSides() {
        // This second account exists so the nearby list has someone besides the signed-in user.
        TestSupport.signUp(app, "13922220005", "secret1");
        User me = login("13922220006", "交友者");
        MainActivity tabs = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("showSplash", false));
        final ListView nearby = (ListView) tabs.findViewById(R.id.lv_find);
        waitFor(footer(nearby, "----没有了----"));
        // Position 0 is a tips row, and people start at position 1.
        assertEquals("推荐的人", ((TextView) nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.tv_tips))
                .getText().toString());

        // A tap on the row opens the person's page.
        View row = nearby.getAdapter().getView(1, null, nearby);
        row.performClick();
        Intent feeds = shadowOf(app).getNextStartedActivity();
        assertEquals(UserFeedsActivity.class.getName(), feeds.getComponent().getClassName());
        User other = (User) feeds.getSerializableExtra("user");
        // The user handed to UserFeedsActivity is the adapter's item at position 1.
        assertEquals(other.getAccountId(), ((User) nearby.getAdapter().getItem(1)).getAccountId());

        // The row's action button sends a friend request, confirmed only by a toast.
        row.findViewById(R.id.iv_action).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "好友请求已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ListView friends = (ListView) tabs.findViewById(R.id.lv_my_friends);
        // The request alone leaves the friends list at one entry, compared with two once it is
        // agreed below.
        assertEquals(1, friends.getAdapter().getCount());

        // The other side agrees; both now list each other.
        oldApi("user/aggressAddFriends/uid/" + me.getAccountId() + "/friendid/" + other.getAccountId(),
                JSON.toJSONString(other));
        // The trailing comma in the check stops a longer id from matching; for example, id 12
        // would otherwise match 123.
        JSONArray theirs = oldApi("user/getMyFriends/limit/20/preid/0/uid/" + other.getAccountId(), null)
                .getJSONArray("resContent");
        assertTrue(theirs.toJSONString(), theirs.toJSONString().contains("\"accountId\":" + me.getAccountId() + ","));
        // A fresh MainActivity loads the friends list again from the server.
        MainActivity again = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("showSplash", false));
        final ListView mine = (ListView) again.findViewById(R.id.lv_my_friends);
        waitFor(footer(mine, "----没有了----"));
        assertEquals(2, mine.getAdapter().getCount());
        View friend = mine.getAdapter().getView(0, null, mine);
        // The avatar opens the friend's page, while a tap on the row itself opens a private
        // conversation.
        friend.findViewById(R.id.iv_avatar).performClick();
        assertEquals(other.getAccountId(), ((User) shadowOf(app).getNextStartedActivity().getSerializableExtra("user"))
                .getAccountId());
        friend.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("rong://" + app.getPackageName()
                + "/conversation/private?targetId=" + other.getAccountId() + "&title="));
    }

    @Test
    public void userFeedsListAUsersActivitiesAndOpenAChat() {
        User author = login("13922220007", "摄影师");
        UserHabit habit = habit(author, "拍照");
        // Two posts in order, so the page should show the second one first.
        oldApi("user/sendFeeds", "{\"userId\":" + author.getAccountId() + ",\"habitId\":" + habit.getHabit().getHabitId()
                + ",\"contentTxt\":\"第一张\"}");
        oldApi("user/sendFeeds", "{\"userId\":" + author.getAccountId() + ",\"habitId\":" + habit.getHabit().getHabitId()
                + ",\"contentTxt\":\"第二张\"}");
        // A different user signs in, so the page shown is someone else's.
        login("13922220008", "访客");

        UserFeedsActivity page = start(UserFeedsActivity.class, new Intent(app, UserFeedsActivity.class).putExtra("user", author));
        assertEquals("摄影师的主页", text(page, R.id.tv_title_center));
        final ListView list = (ListView) page.findViewById(R.id.lv_user_feeds);
        waitFor(footer(list, "----没有了----"));
        // The four entries are one row before the posts, the two posts and the footer.
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("摄影师", ((TextView) first.findViewById(R.id.tv_nick_name)).getText().toString());
        // Newest first: position 1 holds the second post.
        assertEquals("第二张", ((TextView) first.findViewById(R.id.tv_act_content)).getText().toString());
        // The title button opens a private chat with the author, titled with the nickname.
        page.findViewById(R.id.tv_title_right).performClick();
        assertEquals("rong://" + app.getPackageName() + "/conversation/private?targetId=" + author.getAccountId()
                + "&title=" + Uri.encode("摄影师"), shadowOf(app).getNextStartedActivity().getDataString());

        // Without a user it is the signed-in user's own page; without a stored user it closes.
        UserFeedsActivity own = start(UserFeedsActivity.class, new Intent(app, UserFeedsActivity.class));
        // Without a user extra the page falls back to the stored user.
        assertEquals("我的主页", text(own, R.id.tv_title_center));
        // A user with no posts ends the list with a different footer text.
        waitFor(footer((ListView) own.findViewById(R.id.lv_user_feeds), "----暂无还没有发表过任何动态----"));
        // Clearing the stored preferences removes the user, so the next page finishes at once.
        SPUtils.clear(app);
        assertTrue(start(UserFeedsActivity.class, new Intent(app, UserFeedsActivity.class)).isFinishing());
        assertEquals("用户信息不完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalInfoShowsTheStoredUserAndSavesItWithANewAvatar() throws Exception {
        User me = login("13922220009", "旧名");
        // The user is changed only locally and stored before the screen starts, so the screen must
        // show stored values rather than server ones.
        me.setNickName("小红");
        me.setUserGender((byte) 2);
        SPUtils.setUser(app, me);

        PersonalInfoActivity screen = start(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        assertEquals("小红", text(screen, R.id.tv_user_name));
        assertEquals("女", text(screen, R.id.tv_gender_right));
        // An empty motto is shown as a placeholder text.
        assertEquals("没有签名，没有个性", text(screen, R.id.tv_user_motto));
        screen.findViewById(R.id.iv_avatar).performClick();
        pickPicture(screen, (ImageView) screen.findViewById(R.id.iv_avatar));
        // Saving uploads the avatar and the profile, and the screen finishes when the server has
        // answered.
        screen.findViewById(R.id.tv_title_right).performClick();
        waitFor(finishing(screen));
        assertEquals("资料已更新", ShadowToast.getTextOfLatestToast());

        User saved = SPUtils.getUser(app);
        assertEquals("小红", saved.getNickName());
        assertEquals(Byte.valueOf((byte) 2), saved.getUserGender());
        // The avatar URL is the path under /images/ where the backend serves uploads.
        assertTrue(saved.getAvatarImage().getImageUrl().startsWith("/images/"));
        assertEquals(saved.getAccountName(), SPUtils.getIMToken(app));
        // Logging in again reads the server's stored record, showing the edit reached the backend.
        JSONObject onServer = oldApi("user/login", "{\"phoneNum\":\"13922220009\",\"accountPassword\":\""
                + CommonUtil.renrenMD5("secret1") + "\"}").getJSONObject("resContent");
        assertEquals("小红", onServer.getString("nickName"));
        assertEquals(saved.getAvatarImage().getImageUrl(), onServer.getJSONObject("avatarImage").getString("imageUrl"));
        assertEquals(2, onServer.getIntValue("userGender"));
    }

    @Test
    public void adapterDialogCanBeCancelledAndAPostWithoutImageShowsNoneInARecycledRow() {
        User me = login("13922220010", "读者");
        // A plain Activity is enough as the host for both adapters.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new MyFriendsAdapter(screen, null) {
            // The anonymous subclass wraps showMyAlertDialog in ask() so the dialog it returns can
            // be inspected.
            AlertDialog ask() {
                return showMyAlertDialog(R.string.app_name, "删除？", null);
            }
        }.ask();
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        UserActivity withImage = new UserActivity();
        withImage.setActImage(new Image());
        withImage.getActImage().setImageUrl("/images/a.jpg");
        UserActAdapter posts = new UserActAdapter(screen, new ArrayList<UserActivity>(Arrays.asList(withImage, new UserActivity())), me);
        // Position 1 reuses the row already bound for position 0, which had an image. A null
        // drawable shows the binding clears the image for a post without one.
        View row = posts.getView(1, posts.getView(0, null, null), null);
        assertNull(((ImageView) row.findViewById(R.id.iv_act_image)).getDrawable());
    }
}
