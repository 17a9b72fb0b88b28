package com.zenrodor.formhabit.mine;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.util.UserSession;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Shared steps of the mine screen tests: users on the server, the session, and reading views. */
final class MineTests {
    /**
     * Added to the clock so that two sign-ups within the same millisecond still get different
     * phone numbers.
     */
    private static int serial;

    private MineTests() {
    }

    /** A new user on the server with a nickname; the session becomes this user. */
    static UserInfo signUp(String nickName) {
        // Clock 1700000000123 ms times 10, plus serial 3, gives 17000000001233; mod 10^8 that is
        // 1233, padded to "00001233", so the phone is "13700001233". The phone always has 11
        // digits.
        String phone = "137" + String.format("%08d", (System.currentTimeMillis() * 10 + serial++) % 100000000L);
        UserInfo user = TestSupport.signUp(RuntimeEnvironment.getApplication(), phone, "secret1");
        // The nickname is set on the server and on the returned object too, since rowOf and the
        // screen text are compared with it.
        TestSupport.post("/api/saveProfile", "userId", user.getUserId(), "userNickName", nickName);
        user.setUserNickName(nickName);
        use(user);
        return user;
    }

    /** Makes the user the signed-in one. */
    static void use(UserInfo user) {
        UserSession.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        UserSession.setUserAccount(RuntimeEnvironment.getApplication(), user.getUserPhoneNum());
    }

    static void follow(UserInfo from, UserInfo to) {
        TestSupport.post("/api/followUser", "userId", from.getUserId(), "targetUserId", to.getUserId());
    }

    static void postFeed(UserInfo user, String habitId, String text) {
        TestSupport.post("/api/sendFeed", "userId", user.getUserId(), "habitId", habitId, "feedContent", text);
    }

    /** The user as the server has it. */
    static JSONObject serverUser(UserInfo user) {
        // Signs in with the user id as the account; the user record comes back under "resContent".
        return TestSupport.post("/api/login", "account", user.getUserId(), "pwd", user.getUserPwd())
                .getJSONObject("resContent");
    }

    /** Whether the server has "from" following "to". */
    static boolean follows(UserInfo from, UserInfo to) {
        // The follow list is fetched with the phone number as the account.
        JSONArray list = TestSupport.post("/api/fetchFollowList", "account", from.getUserPhoneNum(), "pwd",
                from.getUserPwd()).getJSONArray("resContent");
        for (int i = 0; i < list.size(); i++) {
            if (to.getUserId().equals(list.getJSONObject(i).getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter, and the wrapper's positions count
        // those views. Unwrapping makes row 0 the first user.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row of the list adapter whose user has the nickname, or -1. */
    static int rowOf(ListView list, String nickName) {
        // There is no adapter before the first load, so this returns -1 and waitFor keeps polling.
        ListAdapter adapter = list.getAdapter() == null ? null : adapter(list);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item must be a UserInfo, or the cast fails.
            if (nickName.equals(((UserInfo) adapter.getItem(i)).getUserNickName())) {
                return i;
            }
        }
        return -1;
    }

    /** The follow button of a user row, as the list shows it now. */
    static TextView followButton(ListView list, int row) {
        // A fresh row is built with no view to reuse, so it shows the current item and the
        // listener the adapter sets now, not the view on screen.
        View view = adapter(list).getView(row, null, list);
        return (TextView) view.findViewById(com.zenrodor.formhabit.R.id.tv_user_follow);
    }

    /** A finger pulling the list down from its top, as far as the list is tall. */
    static void pullDown(View view) {
        long t = System.currentTimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Down at y=5, then 48 moves of 25 px up to y=1200, with event times matching y (1 px per
        // ms), then up at 1300 ms.
        for (int y = 25; y <= 1200; y += 25) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
    }

    /**
     * The image a drawee view asked the pipeline for (images do not load on the JVM, so the
     * request is what the user would see once it did).
     */
    static String imageOf(SimpleDraweeView view) {
        try {
            Object controller = view.getController();
            // Reads private fields: the first Supplier inside the controller, then the
            // ImageRequest inside it. This depends on the inner layout of Fresco's classes.
            Object supplier = field(controller, com.facebook.common.internal.Supplier.class);
            return ((ImageRequest) field(supplier, ImageRequest.class)).getSourceUri().toString();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, Class<?> type) throws IllegalAccessException {
        // Searches the class and then its superclasses. Within a class the first field holding a
        // matching value wins, in the order getDeclaredFields gives.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                // A null field never matches, since isInstance(null) is false.
                if (type.isInstance(f.get(owner))) {
                    return f.get(owner);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner);
    }
}
