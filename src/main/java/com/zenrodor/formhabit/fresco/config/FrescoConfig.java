package com.zenrodor.formhabit.fresco.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The Fresco image pipeline set-up of the app: a bitmap memory cache of an eighth of the heap,
 * each entry at most one full-screen ARGB bitmap, and a disk cache in the app's cache folder.
 */
public class FrescoConfig {

    /**
     * 50 MiB, that is 52,428,800 bytes.
     */
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /** Resources whose display size bounds a cached bitmap; the context's own when unset. */
    private static Resources resources;

    public static void setResources(Resources res) {
        resources = res;
    }

    /** The configuration the application initialises Fresco with. */
    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        return createConfig(context);
    }

    public static ImagePipelineConfig createConfig(Context context) {
        // Resources from setResources take precedence, so their display sets the size of a cached
        // entry.
        DisplayMetrics metrics = (resources != null ? resources : context.getResources()).getDisplayMetrics();
        // maxMemory can be Long.MAX_VALUE when there is no limit; min keeps the cast within int. A
        // 256 MB heap gives 32 MB.
        final int maxCacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        // One screen of ARGB_8888 pixels at 4 bytes each: 1080 × 1920 × 4 = 8,294,400 bytes,
        // capped at the cache size.
        final int maxEntrySize = Math.min(maxCacheSize, metrics.widthPixels * metrics.heightPixels * 4);
        // The values are fixed when the config is built, so a later rotation or setResources call
        // does not change them.
        Supplier<MemoryCacheParams> memoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                // Order: cache bytes, at most 256 entries, eviction queue bytes, eviction queue
                // entries (unlimited), largest single entry.
                return new MemoryCacheParams(maxCacheSize, 256, maxCacheSize, Integer.MAX_VALUE, maxEntrySize);
            }
        };
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();
        // ARGB_8888 matches the 4 bytes per pixel assumed for maxEntrySize. Downsampling lets
        // images decode smaller than their source.
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParams)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
    }

    /** Points a controller builder at the uri, reusing the old controller when it can. */
    public static SimpleDraweeControllerBuilder configureBuilder(SimpleDraweeControllerBuilder builder, Uri uri,
            Object callerContext, DraweeController oldController) {
        // Returns the same builder, so calls can be chained. The old controller is reused where
        // Fresco allows.
        return builder.setUri(uri).setCallerContext(callerContext).setOldController(oldController);
    }
}
