package com.zenrodor.formhabit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.pojo.User;

/**
 * The old version's stored state (SharedPreferences "renren"): the signed-in user's id, chat
 * token and profile (as JSON), the guide flag, the pending friend notice and the user's habits.
 */
public class SPUtils {

    private static final String FILE = "renren";
    private static final String KEY_UID = "uid";
    private static final String KEY_IM_TOKEN = "im_token";
    private static final String KEY_USER = "user";
    private static final String KEY_SHOW_GUIDE = "show_guide_page";
    private static final String KEY_ADD_FRIEND_MSG = "add_friend_msg";
    private static final String KEY_MY_HABITS = "my_habits";

    private static SharedPreferences sp(Context pContext) {
        // Every method opens the same private file, so clear wipes all the keys below at once.
        return pContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The signed-in user's id; 0 when nobody is signed in. */
    public static Long getUID(Context pContext) {
        String _Uid = sp(pContext).getString(KEY_UID, null);
        // Kept as a string; a stored value that is not a number throws NumberFormatException here.
        return TextUtils.isEmpty(_Uid) ? 0L : Long.valueOf(_Uid);
    }

    public static void setUID(Context pContext, String pUid) {
        // commit writes to disk before returning, on the calling thread.
        sp(pContext).edit().putString(KEY_UID, pUid).commit();
    }

    public static String getIMToken(Context pContext) {
        return sp(pContext).getString(KEY_IM_TOKEN, null);
    }

    public static void setIMToken(Context pContext, String pToken) {
        sp(pContext).edit().putString(KEY_IM_TOKEN, pToken).commit();
    }

    /** The signed-in user, or null. */
    public static User getUser(Context pContext) {
        String _Json = sp(pContext).getString(KEY_USER, null);
        // A missing or empty entry means nobody is signed in.
        return TextUtils.isEmpty(_Json) ? null : JSON.parseObject(_Json, User.class);
    }

    public static void setUser(Context pContext, User pUser) {
        sp(pContext).edit().putString(KEY_USER, JSON.toJSONString(pUser)).commit();
    }

    /** Whether the guide is still to be shown: true until the first login. */
    public static boolean getIsShowGuidePage(Context pContext) {
        return sp(pContext).getBoolean(KEY_SHOW_GUIDE, true);
    }

    public static void setIsShowGuidePage(Context pContext, boolean pShow) {
        sp(pContext).edit().putBoolean(KEY_SHOW_GUIDE, pShow).commit();
    }

    /** The friend notice (a ContactNtfMessage as JSON) waiting to be shown; "" when none. */
    public static String getAddFriendsMsg(Context pContext) {
        // Empty rather than null when there is none, so callers test with isEmpty.
        return sp(pContext).getString(KEY_ADD_FRIEND_MSG, "");
    }

    public static void setAddFriendMsg(Context pContext, String pMsg) {
        sp(pContext).edit().putString(KEY_ADD_FRIEND_MSG, pMsg).commit();
    }

    /** The user's habits as the server sent them (a JSON array of UserHabit). */
    public static void setMyHabits(Context pContext, String pHabits) {
        sp(pContext).edit().putString(KEY_MY_HABITS, pHabits).commit();
    }

    /** Forgets everything stored here (logout). */
    public static void clear(Context pContext) {
        // Also drops the guide flag, so getIsShowGuidePage is true again after logout.
        sp(pContext).edit().clear().commit();
    }
}
