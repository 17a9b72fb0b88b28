package com.zenrodor.formhabit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.RemindInfo;
import com.zenrodor.formhabit.bean.UserInfo;

/**
 * The signed-in user and the locally kept reminders, stored in SharedPreferences.
 * The getters of objects never return null: with nothing stored they return an empty bean.
 */
public class UserSession {

    /**
     * This is a separate file from DataCache's, so clearing one leaves the other.
     */
    private static final String PREFS = "user_session";

    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_ACCOUNT = "user_account";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_AVATAR = "avatar_url";
    private static final String KEY_WECHAT_CODE = "wechat_code";
    private static final String KEY_OPEN_ID = "open_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";
    private static final String KEY_REMIND_HABIT_IDS = "remind_habit_ids";
    private static final String KEY_REMIND = "remind_";
    private static final String KEY_HABIT = "habit_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A missing key gives "" rather than null, so the string getters below never return null.
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // commit writes to disk before returning.
        prefs(context).edit().putString(key, value).commit();
    }

    // ---- the signed-in user ----

    /**
     * Stores the user a login, registration or profile save answered with. The phone number and
     * avatar are also kept apart, so the login screen can show them after a logout.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        // A single editor, so user, phone and avatar are committed together.
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(KEY_USER_INFO, JSON.toJSONString(userInfo));
        // The phone is only replaced by a non-empty number, so a save without a phone keeps the
        // last one.
        if (!TextUtils.isEmpty(userInfo.getUserPhoneNum())) {
            editor.putString(KEY_PHONE, userInfo.getUserPhoneNum());
        }
        // The avatar is always replaced, with "" when the user has none.
        editor.putString(KEY_AVATAR, userInfo.getUserAvatarImageId() == null ? "" : userInfo.getUserAvatarImageId());
        editor.commit();
    }

    public static UserInfo getUserInfo(Context context) {
        String json = getString(context, KEY_USER_INFO);
        // The bean is parsed anew on each call. Changing it stores nothing until saveUserInfo.
        UserInfo userInfo = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public static String getUserId(Context context) {
        String userId = getUserInfo(context).getUserId();
        return userId == null ? "" : userId;
    }

    /** The session token the server handed out at login. */
    public static String getToken(Context context) {
        String token = getUserInfo(context).getSessionId();
        return token == null ? "" : token;
    }

    /** The account the user signed in with (phone number or social id). */
    public static void setUserAccount(Context context, String account) {
        putString(context, KEY_ACCOUNT, account);
    }

    public static String getUserAccount(Context context) {
        return getString(context, KEY_ACCOUNT);
    }

    /** The phone number last signed in with; kept after a logout. */
    public static String getPhone(Context context) {
        return getString(context, KEY_PHONE);
    }

    /** The avatar of the user last signed in; kept after a logout. */
    public static String getAvatarUrl(Context context) {
        return getString(context, KEY_AVATAR);
    }

    /** Forgets the signed-in user and the social tokens; phone, avatar and reminders stay. */
    public static void logout(Context context) {
        // Phone, avatar, habits, reminders and the reminder id list are not removed.
        prefs(context).edit().remove(KEY_USER_INFO).remove(KEY_ACCOUNT).remove(KEY_WECHAT_CODE)
                .remove(KEY_OPEN_ID).remove(KEY_ACCESS_TOKEN).remove(KEY_EXPIRES_TIME).commit();
    }

    // ---- social sign-in ----

    public static String getWechatCode(Context context) {
        return getString(context, KEY_WECHAT_CODE);
    }

    public static void setWechatCode(Context context, String code) {
        putString(context, KEY_WECHAT_CODE, code);
    }

    /** Keeps the QQ identity; expiresTime is the absolute time in milliseconds. */
    public static void saveQqToken(Context context, String openId, String accessToken, long expiresTime) {
        // getExpiresTime returns 0 when nothing was saved.
        prefs(context).edit().putString(KEY_OPEN_ID, openId).putString(KEY_ACCESS_TOKEN, accessToken)
                .putLong(KEY_EXPIRES_TIME, expiresTime).commit();
    }

    public static String getOpenId(Context context) {
        return getString(context, KEY_OPEN_ID);
    }

    public static String getAccessToken(Context context) {
        return getString(context, KEY_ACCESS_TOKEN);
    }

    public static long getExpiresTime(Context context) {
        return prefs(context).getLong(KEY_EXPIRES_TIME, 0L);
    }

    // ---- reminders ----

    /**
     * Stores a habit's reminder and records the habit in the reminder id list, which the boot
     * receiver re-arms from; turning a reminder off removes the id again.
     */
    public static void saveRemindInfo(Context context, RemindInfo remindInfo) {
        // A reminder is stored under "remind_" plus the habit id, so saving again replaces it.
        putString(context, KEY_REMIND + remindInfo.getHabitId(), JSON.toJSONString(remindInfo));
        String ids = getRemindHabitIds(context);
        // The leading "|" bounds every id on both sides. For example, "|17|" does not contain
        // "|7|", so 7 is still added.
        if (!("|" + ids).contains("|" + remindInfo.getHabitId() + "|")) {
            saveRemindHabitIds(context, ids + remindInfo.getHabitId() + "|");
        }
    }

    public static RemindInfo getRemindInfo(Context context, String habitId) {
        String json = getString(context, KEY_REMIND + habitId);
        RemindInfo remindInfo = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, RemindInfo.class);
        return remindInfo == null ? new RemindInfo() : remindInfo;
    }

    public static void saveHabitInfo(Context context, HabitInfo habitInfo) {
        // A habit is stored under "habit_" plus its id, so saving again replaces it.
        putString(context, KEY_HABIT + habitInfo.getHabitId(), JSON.toJSONString(habitInfo));
    }

    public static HabitInfo getHabitInfo(Context context, String habitId) {
        String json = getString(context, KEY_HABIT + habitId);
        HabitInfo habitInfo = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, HabitInfo.class);
        return habitInfo == null ? new HabitInfo() : habitInfo;
    }

    /** Ids of the habits with a reminder, each followed by '|', e.g. "3|7|". */
    public static String getRemindHabitIds(Context context) {
        return getString(context, KEY_REMIND_HABIT_IDS);
    }

    /**
     * Callers must keep the format of each id followed by '|', which the duplicate check in
     * saveRemindInfo relies on.
     */
    public static void saveRemindHabitIds(Context context, String ids) {
        putString(context, KEY_REMIND_HABIT_IDS, ids);
    }
}
