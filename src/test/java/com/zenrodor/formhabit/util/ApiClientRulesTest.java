/*
 * Drives ApiClient end to end, with the calls and argument forms the app's screens use, and checks
 * the backend's answers. It covers login and password reset, follow toggling, daily check-in and
 * rank, and feeds with a picture, a like and a comment. Most requests report to an Answer that
 * records its one success or failure; Answer.get and refusal block through TestSupport.waitFor
 * until that answer arrives. Tests share the client from getInstance and a static phone counter,
 * so every signUp here gets a phone number not used earlier in the run.
 */
package com.zenrodor.formhabit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.FeedComment;
import com.zenrodor.formhabit.bean.FeedInfoRes;
import com.zenrodor.formhabit.bean.FeedInfoSend;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.JoinedHabitDetails;
import com.zenrodor.formhabit.bean.UserInfo;

/** The backend's rules the app's jobs rest on, through ApiClient as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientRulesTest {

    /**
     * Shared by all tests and only ever incremented, so newPhone never repeats a number within one
     * run of the class.
     */
    private static int phoneCounter;

    private Context context;
    private ApiClient api;

    /** Records the one answer of a request. */
    static class Answer<T> extends ResponseHandler<T> {
        T value;
        String error;
        /**
         * Set last in both callbacks. await polls only this flag, so a success whose value is null
         * still counts as answered.
         */
        boolean done;

        Answer() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            error = message;
            done = true;
        }

        /** Waits for the answer; returns the value, failing on a refusal. */
        T get() {
            await();
            // The message carries the server's reason, so a failed test shows why the request was
            // refused.
            assertNull("refused: " + error, error);
            return value;
        }

        /** Waits for the answer; returns the refusal message, failing on a success. */
        String refusal() {
            await();
            assertTrue("expected a refusal", error != null);
            return error;
        }

        private void await() {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
        }
    }

    @Before
    public void setUp() {
        // Kept ahead of getInstance, so the client is taken only after TestSupport.server() has
        // run.
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
        api = ApiClient.getInstance(context);
    }

    /**
     * Builds an 11-digit number from a fixed prefix and the next counter value, zero-padded to
     * four digits. The first call gives 13900000001 and the twelfth gives 13900000012. Past 9999
     * the format widens and the number grows to 12 digits.
     */
    private static String newPhone() {
        return "1390000" + String.format("%04d", ++phoneCounter);
    }

    /**
     * Logs in the way LoginActivity does, with the password passed through SpanUtils.encrypt, and
     * fails the test if the login is refused.
     */
    private UserInfo login(String phone, String password) {
        // The empty braces make an anonymous subclass, so the UserInfo type argument is kept in
        // the class's generic superclass at runtime rather than erased. Every Answer in this class
        // is created the same way.
        Answer<UserInfo> answer = new Answer<UserInfo>() {};
        api.login(answer, phone, SpanUtils.encrypt(password));
        return answer.get();
    }

    /**
     * Joins the first habit listed for category "10" and returns the HabitInfo that the join
     * answers with. Later calls use it for the habit id and the sign state.
     */
    private HabitInfo joinFirstHabit(UserInfo user) {
        Answer<ArrayList<HabitInfo>> habits = new Answer<ArrayList<HabitInfo>>() {};
        api.getOneCategoryHabit(habits, user.getUserId(), "10");
        HabitInfo habit = habits.get().get(0);
        Answer<HabitInfo> joined = new Answer<HabitInfo>() {};
        api.joinHabit(joined, user.getUserId(), habit.getHabitId());
        return joined.get();
    }

    /**
     * Covers sign-up, a wrong password, a repeated registration and a code-based reset, each with
     * the password form its screen uses: encrypt for login and encode for reset.
     */
    @Test
    public void passwordsAsTheScreensSendThem() {
        String phone = newPhone();
        UserInfo user = TestSupport.signUp(context, phone, "secret1");

        // LoginActivity sends encrypt(typed): a wrong password reaches onFailure with the reason.
        Answer<UserInfo> refused = new Answer<UserInfo>() {};
        api.login(refused, phone, SpanUtils.encrypt("wrong99"));
        assertEquals("密码错误", refused.refusal());
        // The earlier refusal leaves the account usable: the right password still returns the same
        // user id.
        assertEquals(user.getUserId(), login(phone, "secret1").getUserId());

        // A second registration of the phone is refused before any code is made.
        Answer<String> again = new Answer<String>() {};
        api.sendVerifyCode(again, phone, "0");
        assertEquals("该手机号已注册", again.refusal());

        // ResetActivity: code type "1", encode(new password); LoginActivity then logs in with it.
        Answer<String> code = new Answer<String>() {};
        api.sendVerifyCode(code, phone, "1");
        // The code comes back Base64-encoded. The decoded text is the code that the reset call
        // expects.
        String plainCode = new String(android.util.Base64.decode(code.get(), android.util.Base64.NO_WRAP));
        Answer<Object> wrongCode = new Answer<Object>() {};
        // Picks a code sure to differ from the real one: if the real code is 0000 it sends 1111,
        // otherwise it sends 0000.
        api.resetPassword(wrongCode, phone, "0000".equals(plainCode) ? "1111" : "0000", SpanUtils.encode("newpass"));
        assertEquals("验证码错误", wrongCode.refusal());
        Answer<Object> reset = new Answer<Object>() {};
        api.resetPassword(reset, phone, plainCode, SpanUtils.encode("newpass"));
        reset.get();
        // The new password now logs in and resolves to the same user id as before the reset.
        assertEquals(user.getUserId(), login(phone, "newpass").getUserId());
    }

    /**
     * followUser acts as a toggle. The same fan and star pair sent twice first follows, then
     * unfollows, and each answer carries a fan count and a follow flag: 1 and true, then 0 and
     * false.
     */
    @Test
    public void followThenUnfollowChangesTheCounts() {
        String fanPhone = newPhone();
        UserInfo fan = TestSupport.signUp(context, fanPhone, "secret1");
        UserInfo star = TestSupport.signUp(context, newPhone(), "secret2");

        Answer<UserInfo> follow = new Answer<UserInfo>() {};
        api.followUser(follow, fan.getUserId(), star.getUserId());
        assertEquals(1, follow.get().getFansNumber());
        assertTrue(follow.value.isFollow());

        Answer<ArrayList<UserInfo>> follows = new Answer<ArrayList<UserInfo>>() {};
        // The follow list is fetched with the phone and the password stored at sign-up, not a
        // typed one, and the star is its first entry.
        api.fetchFollowList(follows, fanPhone, fan.getUserPwd());
        assertEquals(star.getUserId(), follows.get().get(0).getUserId());

        Answer<UserInfo> unfollow = new Answer<UserInfo>() {};
        api.followUser(unfollow, fan.getUserId(), star.getUserId());
        assertEquals(0, unfollow.get().getFansNumber());
        assertFalse(unfollow.value.isFollow());
        // MineFrag's profile refresh (4-argument login) shows the counts as they now are.
        Answer<UserInfo> profile = new Answer<UserInfo>() {};
        // The fourth argument is the star's id. The fan count in this answer is 0 again once the
        // unfollow is done.
        api.login(profile, fanPhone, fan.getUserPwd(), star.getUserId());
        assertEquals(0, profile.get().getFansNumber());
    }

    /**
     * Allows one check-in per day. The first moves isSign from "0" to "1" and total days to 1, and
     * a second check-in on the same day is refused.
     */
    @Test
    public void oneCheckInADayCountsInTheRank() {
        UserInfo user = TestSupport.signUp(context, newPhone(), "secret1");
        HabitInfo habit = joinFirstHabit(user);
        assertEquals("0", habit.getIsSign());

        Answer<HabitInfo> sign = new Answer<HabitInfo>() {};
        api.signHabit(sign, user.getUserId(), habit.getHabitId());
        assertEquals("1", sign.get().getIsSign());
        assertEquals(1, sign.value.getUhTotaldays());
        Answer<HabitInfo> second = new Answer<HabitInfo>() {};
        api.signHabit(second, user.getUserId(), habit.getHabitId());
        assertEquals("今天已经签到过了", second.refusal());

        Answer<ArrayList<UserInfo>> rank = new Answer<ArrayList<UserInfo>>() {};
        api.getHabitRank(rank, user.getUserId(), habit.getHabitId());
        assertEquals(user.getUserId(), rank.get().get(0).getUserId());
        // In the rank rows the total days come back as the string "1", while the sign answer held
        // them as the number 1.
        assertEquals("1", rank.value.get(0).getUhTotaldays());

        // quitHabit names no user: the session token says who quits.
        Answer<Object> quit = new Answer<Object>() {};
        api.quitHabit(quit, habit.getHabitId());
        quit.get();
        Answer<ArrayList<HabitInfo>> mine = new Answer<ArrayList<HabitInfo>>() {};
        api.getMyHabits(mine, user.getUserId());
        // The list is empty because this user had joined only the one habit just quit.
        assertTrue(mine.get().isEmpty());
    }

    /**
     * The feed goes out through the listener-based sendFeedWithImage rather than an Answer; a
     * second user then likes and comments on it.
     */
    @Test
    public void feedWithPictureLikesAndComments() throws Exception {
        UserInfo author = TestSupport.signUp(context, newPhone(), "secret1");
        HabitInfo habit = joinFirstHabit(author);
        File picture = File.createTempFile("feed", ".png");
        // A few bytes with a PNG-style signature. The served copy must match them byte for byte.
        byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
        FileOutputStream out = new FileOutputStream(picture);
        out.write(bytes);
        out.close();

        // A one-slot array lets the anonymous listener hand the feed back, since it can only
        // capture final locals. waitFor polls until the slot is filled.
        final FeedInfoRes[] sent = new FeedInfoRes[1];
        FeedInfoSend send = new FeedInfoSend();
        send.setUserId(author.getUserId());
        send.setHabitId(habit.getHabitId());
        send.setFeedContent("第一天");
        // On the way out the image field carries the local file path. In the answer the same field
        // holds a URL that serves the uploaded bytes.
        send.setFeedImageId(picture.getPath());
        api.sendFeedWithImage(send, new SimpleHttpListener2(context) {
            @Override
            public void onLoadSuccess(FeedInfoRes feed) {
                sent[0] = feed;
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent[0] != null;
            }
        });
        // The picture is served back by its URL.
        InputStream in = new URL(sent[0].getFeedImageId()).openStream();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b = in.read(); b >= 0; b = in.read()) {
            served.write(b);
        }
        in.close();
        assertArrayEquals(bytes, served.toByteArray());

        // Another user likes and comments; the comment is gone once deleted.
        UserInfo reader = TestSupport.signUp(context, newPhone(), "secret2");
        Answer<FeedInfoRes> like = new Answer<FeedInfoRes>() {};
        // The reader, not the author, gives the like, so the count goes from 0 to 1.
        api.thumbsUpFeed(like, reader.getUserId(), sent[0].getFeedId(), author.getUserId(), false);
        assertEquals(1, like.get().getFeedStarsNums());
        FeedComment comment = new FeedComment();
        comment.setFeedId(sent[0].getFeedId());
        comment.setUserId(reader.getUserId());
        comment.setFcContent("加油");
        comment.setReplyUserId(author.getUserId());
        Answer<FeedComment> commented = new Answer<FeedComment>() {};
        api.sendComment(commented, comment);
        String fcId = commented.get().getFcId();
        // The comment is addressed to the author, and the answer keeps that reply target.
        assertEquals(author.getUserId(), commented.value.getReplyUserId());

        Answer<Object> delete = new Answer<Object>() {};
        api.deleteComment(delete, fcId);
        delete.get();
        Answer<FeedInfoRes> details = new Answer<FeedInfoRes>() {};
        api.getFeedDetails(details, reader.getUserId(), sent[0].getFeedId());
        // Deleting the only comment leaves an empty list, while the reader's like stays on the
        // feed.
        assertEquals(0, details.get().getFeedCommentList().size());
        assertTrue(details.value.isThumbsUp());

        // The author's own record of the habit holds the feed.
        Answer<JoinedHabitDetails> record = new Answer<JoinedHabitDetails>() {};
        // This call takes the author's session id rather than a user id.
        api.getMyHabitFeed(record, author.getSessionId(), habit.getHabitId());
        assertEquals("第一天", record.get().getFeedlist().get(0).getFeedContent());
    }
}
