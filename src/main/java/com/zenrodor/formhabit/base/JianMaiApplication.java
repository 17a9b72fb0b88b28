/*
 * Sets up app-wide services once at process start. The debug flag picks between an in-process
 * initializer and a background service, and the method also sets up Fresco, push, and Universal
 * Image Loader with bounded memory and disc caches. It then stores the screen size in AppConfig
 * and extends the shared image and thumbnail size suffixes that image helpers append to relative
 * paths.
 */
package com.zenrodor.formhabit.base;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.config.AppInitializer;
import com.zenrodor.formhabit.fresco.config.FrescoConfig;
import com.zenrodor.formhabit.push.PushManager;
import com.zenrodor.formhabit.service.JianmaiService;
import com.zenrodor.formhabit.util.ScreenUtils;

public class JianMaiApplication extends Application {

    public JianMaiApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug and info logging follow the debug flag.
        LogUtils.allowD = LogUtils.allowI = AppConfig.isDebug;
        if (AppConfig.isDebug) {
            AppInitializer.getInstance().init(getApplicationContext());
        } else {
            Intent intent = new Intent(this, JianmaiService.class);
            startService(intent);
        }
        // Fresco must be initialized before any drawee view is inflated, so it is done here at
        // startup.
        Fresco.initialize(this, FrescoConfig.getImagePipelineConfig(this));
        new PushManager(this).init();
        // Memory cache is capped at 2 MB, disc cache at 50 MB and 100 files. LIFO loads the latest
        // requests first; connect timeout is 5 s and read timeout 30 s.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(1080, 1980)
                .discCacheExtraOptions(1080, 1980, Bitmap.CompressFormat.JPEG, 100, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 30 * 1000))
                .writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        AppConfig.screenWidth = ScreenUtils.getScreenWidth(getApplicationContext());
        AppConfig.screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        // Appended, not assigned: on a 1080-wide screen imageSuffix gains "540x" and
        // thumbnailSuffix "270x".
        AppConfig.imageSuffix += AppConfig.screenWidth / 2 + "x";
        AppConfig.thumbnailSuffix += AppConfig.screenWidth / 4 + "x";
    }
}
