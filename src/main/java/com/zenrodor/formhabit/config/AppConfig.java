package com.zenrodor.formhabit.config;

import com.zenrodor.formhabit.BuildConfig;

/**
 * App-wide settings: the backend address, the build flag, the screen size measured at start, the
 * image URL suffixes and the names of the app's broadcast actions.
 */
public class AppConfig {

    /**
     * Base address of the backend. Every network call of the app (util.ApiClient and the old
     * utils.APIUtils) is built on it. The default is the backend replacement on this machine.
     */
    public static String serverUrl = "http://127.0.0.1:8765";

    /** Debug logging and in-process start-up follow the build flag. */
    public static boolean isDebug = BuildConfig.DEBUG;

    /** Screen size in pixels, set by JianMaiApplication at start. */
    public static int screenWidth;
    /**
     * Both are 0 until JianMaiApplication sets them, so code that runs earlier must not divide by
     * them.
     */
    public static int screenHeight;

    /**
     * Image URL suffixes; JianMaiApplication appends the wanted width ("540x" for half of a
     * 1080-pixel screen, height following the aspect ratio).
     */
    public static String imageSuffix = "?imageMogr2/thumbnail/";
    /**
     * Same prefix as imageSuffix, but a separate field, so thumbnails can get a different width.
     * wechatTokenUrl below is built from serverUrl once, when the class loads; changing serverUrl
     * later does not change it.
     */
    public static String thumbnailSuffix = "?imageMogr2/thumbnail/";

    /** The WeChat OAuth token endpoint; a service that is not rebuilt, so it points at this machine. */
    public static String wechatTokenUrl = serverUrl + "/sns/oauth2/access_token";

    // Broadcast actions. Senders go through BaseActivity; MainActivity registers them through
    // analytics.AppConfig, which refers to these same strings.
    public static final String refreshAction = "com.zenrodor.formhabit.action.REFRESH";
    /**
     * MainActivity's receivers match on these exact strings through analytics.AppConfig, so
     * changing one changes what it listens for.
     */
    public static final String resetTitleAction = "com.zenrodor.formhabit.action.RESET_TITLE";
    public static final String tabAction = "com.zenrodor.formhabit.action.TAB";
    public static final String homeAction = "com.zenrodor.formhabit.action.HOME";
    public static final String loginAction = "com.zenrodor.formhabit.action.LOGIN";
    /** The action every BaseActivity finishes on (see BaseActivity.registerFinishReceiver). */
    public static final String finishAction = "ACTION_FINISH_ACTIVITY";
}
