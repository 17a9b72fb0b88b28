package com.zenrodor.formhabit.analytics;

/**
 * Settings read by the habit, world, mine and main screens: broadcast actions (the same strings
 * as config.AppConfig's, so what BaseActivity sends is what MainActivity registers), the screen
 * and window size (set by util.ScreenUtils when it measures the screen), image URL parameters and
 * the share texts.
 */
public class AppConfig {

    /**
     * These five refer to config.AppConfig's strings rather than copies, so senders and receivers
     * using either class always match.
     */
    public static final String ACTION_REFRESH = com.zenrodor.formhabit.config.AppConfig.refreshAction;
    public static final String ACTION_TAB = com.zenrodor.formhabit.config.AppConfig.tabAction;
    public static final String ACTION_HOME = com.zenrodor.formhabit.config.AppConfig.homeAction;
    public static final String ACTION_LOGIN = com.zenrodor.formhabit.config.AppConfig.loginAction;
    public static final String ACTION_FINISH = com.zenrodor.formhabit.config.AppConfig.finishAction;
    /** A habit was checked in / its check-in state changed. */
    public static final String ACTION_CHECK_IN = "com.zenrodor.formhabit.action.CHECK_IN";
    public static final String ACTION_CHECK_IN_STATE = "com.zenrodor.formhabit.action.CHECK_IN_STATE";

    /** Screen and window size in pixels. */
    public static int screenWidth;
    /**
     * Like screenWidth, these are 0 until util.ScreenUtils sets them.
     */
    public static int windowWidth;
    public static int windowHeight;

    /** Image processing prefix; callers append "/thumbnail/<width>x". */
    public static final String imageSuffix = "?imageMogr2";
    /**
     * Shaped like imageSuffix plus a size: "200x200" gives both sides, "720x" only the width.
     */
    public static final String AVATAR_IMAGE_PARAMS = "?imageMogr2/thumbnail/200x200";
    public static final String BACKGROUND_IMAGE_PARAMS = "?imageMogr2/thumbnail/720x";
    /**
     * Has no leading "?", so it must follow a string that already has one, such as
     * BACKGROUND_IMAGE_PARAMS.
     */
    public static final String BACKGROUND_IMAGE_EXTRA_PARAMS = "/quality/80";

    public static final String DEFAULT_MOTTO = "每天进步一点点";

    public static final String APP_NAME = "FormHabit";
    public static final String SHARE_TITLE = "FormHabit - 一起养成好习惯";
    public static final String SHARE_CONTENT = "我在FormHabit坚持好习惯，快来和我一起吧！";
    public static final String SHARE_IMAGE_URL = "http://www.sample-app.example/app/share_icon.png";
}
