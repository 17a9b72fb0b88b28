/*
 * Runs a JianmaiTask on a background Timer thread while the service exists, starting it in
 * onCreate and cancelling it in onDestroy. logMemoryInfo logs the app heap figures and the system
 * memory state.
 */
package com.zenrodor.formhabit.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class JianmaiService extends Service {
    Timer timer;
    TimerTask task;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(">>>>>>JianmaiService--Create");
        task = new JianmaiTask(this);
        // Timer.schedule with a period runs at fixed delay, so a slow run pushes later runs back.
        timer = new Timer();
        // 10秒后执行一次,以后每隔30秒执行一次
        timer.schedule(task, 10000, 1000 * 30);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i(">>>>>>JianmaiService--onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtils.i(">>>>>>JianmaiService--onDestroy");
        super.onDestroy();
        // Cancel stops future runs but lets a run already in progress finish.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 输出应用与系统的内存信息
     */
    final void logMemoryInfo() {
        LogUtils.i("App" + "MaxMemory:" + Runtime.getRuntime().maxMemory() + "byte");
        LogUtils.i("App" + "TotalMemory:" + Runtime.getRuntime().totalMemory() + "byte");
        LogUtils.i("App" + "空闲内存:" + Runtime.getRuntime().freeMemory() + "byte");
        ActivityManager activitymanager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
        activitymanager.getMemoryInfo(memoryinfo);
        // Two 10-bit shifts divide by 1024 twice, turning bytes into whole megabytes; for example
        // 2,147,483,648 bytes become 2048.
        long phoneLeftMemorySize = (memoryinfo.availMem >> 10) >> 10;
        LogUtils.i("系统剩余内存:" + phoneLeftMemorySize + "M");

        LogUtils.i("系统是否处于低内存运行：" + memoryinfo.lowMemory);

        // The threshold is shifted only once, so it is logged in kilobytes.
        LogUtils.i("当系统剩余内存低于" + (memoryinfo.threshold >> 10) + "K时就看成低内存运行");
    }
}
