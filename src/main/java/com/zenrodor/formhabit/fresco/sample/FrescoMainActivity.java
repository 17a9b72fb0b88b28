/*
 * Sample screen that loads a list of images through Fresco and shows live memory and request
 * statistics. onCreate initializes Fresco from FrescoConfig and rewrites the image URLs to point
 * at the app's server. It gives one RequestStats to the ImageListAdapter, and refreshStats reads
 * that same object. refreshStats formats heap sizes and request counts into a text view and the
 * log. From onStart, a main-looper Handler posts StatsUpdater after a one-second delay; onStop
 * removes any pending post, and onDestroy shuts Fresco down.
 */
package com.zenrodor.formhabit.fresco.sample;

import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.config.AppConfig;
import com.zenrodor.formhabit.fresco.config.FrescoConfig;
import com.zenrodor.formhabit.fresco.instrumentation.InstrumentedDraweeView;
import com.zenrodor.formhabit.fresco.instrumentation.RequestStats;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

public class FrescoMainActivity extends BaseActivity {

  private ListView imageList;
  private ImageListAdapter<InstrumentedDraweeView> imageAdapter;
  private ArrayList<String> imageUrls = new ArrayList<>();
  private Handler handler;
  private Runnable statsUpdater;

  private TextView statsDisplay;
  private RequestStats requestStats;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_fresco_main);

    // Initialize logging framework
    FLog.setMinimumLoggingLevel(FLog.WARN);

    // Initialize Fresco
    FrescoConfig.setResources(getResources());
    // Fresco is initialized before the adapter is created, because the drawee views the adapter
    // shows need an initialized Fresco.
    Fresco.initialize(FrescoMainActivity.this, FrescoConfig.createConfig(FrescoMainActivity.this));

    // Initialize handler to refresh the stats display
    handler = new Handler(Looper.getMainLooper());
    statsUpdater = new StatsUpdater(this);

    statsDisplay = (TextView) findViewById(R.id.stats_display);
    imageList = (ListView) findViewById(R.id.image_list);

    // Prepare dummy image data
    addImageUrls();

    // The adapter and refreshStats share this one instance, so the counts on screen come from the
    // adapter's requests.
    requestStats = new RequestStats();
    imageAdapter = new ImageListAdapter<>(FrescoMainActivity.this, R.id.image_list, imageUrls, requestStats);
    imageList.setAdapter(imageAdapter);
    // Fills the display right away instead of waiting for the first delayed update.
    refreshStats();
  }

  private void addImageUrls() {
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142428.27146212_500.jpg");
    imageUrls.add("https://www.google.com/logos/doodles/2015/81st-anniversary-of-the-loch-ness-monsters-most-famous-photograph-4847834381680640-hp.gif");
    imageUrls.add("http://g.hiphotos.baidu.com/baike/w%3D268/sign=66d17ed667380cd7e61ea5eb9945ad14/e61190ef76c6a7ef18b42940fffaaf51f2de66c2.jpg");
    imageUrls.add("http://s1.dwstatic.com/group1/M00/B7/A5/9e17c82bae2fc22df427b09ae317eaaa.gif");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142420.11265268_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142352.84233298_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142234.22690934_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142140.58842929_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142204.46977964_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142406.96541771_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142315.72377310_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142303.81804449_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142251.40035406_500.jpg");
    imageUrls.add("http://img32.mtime.cn/up/2013/07/20/142329.63833494_500.jpg");
    // The images are asked of the app's backend (config.AppConfig.serverUrl) by their file names.
    for (int i = 0; i < imageUrls.size(); i++) {
      // Only the last path segment is kept, so each URL's host and folders are replaced. For
      // example, ".../up/2013/07/20/142428.27146212_500.jpg" becomes serverUrl +
      // "/images/142428.27146212_500.jpg".
      imageUrls.set(i, AppConfig.serverUrl + "/images/" + Uri.parse(imageUrls.get(i)).getLastPathSegment());
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Refreshes at once on each start, so values left over from before the stop are not shown for
    // up to a second.
    refreshStats();
    scheduleStatsUpdate();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Removes every pending post of statsUpdater, so the text view is not updated while the
    // activity is stopped.
    cancelStatsUpdate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with Fresco.initialize in onCreate.
    Fresco.shutDown();
  }

  final void scheduleStatsUpdate() {
    // Schedule the next stats refresh in one second
    handler.postDelayed(statsUpdater, 1000);
  }

  private void cancelStatsUpdate() {
    handler.removeCallbacks(statsUpdater);
  }

  final void refreshStats() {
    Runtime runtime = Runtime.getRuntime();
    // Used Java heap is the allocated heap minus its free part. For example, 48 MB total with 16
    // MB free shows 32 MB.
    long usedMemory = runtime.totalMemory() - runtime.freeMemory();
    StringBuilder sb = new StringBuilder(1024);
    appendMemory(sb, "Java heap size:          ", usedMemory, "\n");
    appendMemory(sb, "Native heap size:        ", Debug.getNativeHeapSize(), "\n");
    appendDuration(sb, "Average photo wait time: ", requestStats.getAverageWaitTime(), "\n");
    appendCount(sb, "Outstanding requests:    ", requestStats.getOutstandingRequests(), "\n");
    appendCount(sb, "Cancelled requests:      ", requestStats.getCancelledRequests(), "\n");

    final String asString = sb.toString();
    statsDisplay.setText(asString);
    FLog.i("FrescoSample", asString);
  }

  private static void appendMemory(StringBuilder sb, String key, long value, String postfix) {
    // Divides bytes by 1,048,576 and keeps two decimals, so 3,145,728 bytes shows as "3.00 MB".
    // With the default locale, the decimal separator may be a comma.
    appendLine(sb, key, String.format(Locale.getDefault(), "%.2f", (float) (value) / (1024 * 1024)) + " MB", postfix);
  }

  private static void appendDuration(StringBuilder sb, String key, long value, String postfix) {
    appendLine(sb, key, value + " ms", postfix);
  }

  private static void appendCount(StringBuilder sb, String key, long value, String postfix) {
    appendLine(sb, key, value + "", postfix);
  }

  private static void appendLine(StringBuilder sb, String key, String value, String postfix) {
    sb.append(key)
            .append(value)
            .append(postfix);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Umeng session tracking: onResume here is paired with onPause below.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

}
