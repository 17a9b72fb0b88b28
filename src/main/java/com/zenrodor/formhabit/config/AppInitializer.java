package com.zenrodor.formhabit.config;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.zenrodor.formhabit.util.NetworkUtils;

/**
 * In-process start-up work: gives util.NetworkUtils the application context it checks the
 * connection with, and switches Umeng's debug log on in debug builds.
 */
public class AppInitializer {

    private static AppInitializer instance;

    /**
     * Lazy and synchronized, so every thread gets the one instance. It holds no state, so init may
     * run more than once.
     */
    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        // Passing the application context means NetworkUtils holds no activity.
        NetworkUtils.init(context.getApplicationContext());
        MobclickAgent.setDebugMode(AppConfig.isDebug);
    }
}
