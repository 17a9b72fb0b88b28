/*
 * Runs download requests on the IntentService worker thread, one queued intent at a time. An
 * intent whose "param" extra equals "download" has its "url" extra passed to a new Downloader
 * together with a DownloadCallback bound to this service. Other intents are ignored. The lifecycle
 * overrides only log and call the superclass.
 */
package com.zenrodor.formhabit.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.util.LogUtils;
import com.zenrodor.formhabit.util.Downloader;

import java.io.IOException;

/**
 * 描述                      下载数据的服务
 */
public class DownloadIntentService extends IntentService {
    Downloader downloader;

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.i("Service onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        LogUtils.i("Service onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.i("Service onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i("Service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
        LogUtils.i("Service setIntentRedelivery");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Callers must supply the extras bundle and a "param" string, because equals is called on
        // the extra's value itself.
        if (intent.getExtras().getString("param").equals("download")) {
            downloader = new Downloader(this);
            DownloadCallback downloadCallback = new DownloadCallback(this);
            String _Url = intent.getExtras().getString("url");
            try {
                downloader.download(_Url, downloadCallback);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("Service onDestroy");
        super.onDestroy();
    }
}
