/*
 * Full-screen viewer for one feed image. onCreate builds the image URL from the intent extra and
 * loads it with ImageLoader while an indeterminate progress view is shown; the loading and
 * progress listeners get this activity. A tap closes the viewer only when exactly one touch point
 * is counted. A long press goes to SaveImageLongClickListener, and saveBitmap writes an image on a
 * background thread.
 */
package com.zenrodor.formhabit.world.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrodor.formhabit.R;
import com.zenrodor.formhabit.base.BaseActivity;
import com.zenrodor.formhabit.view.MatrixImageView;
import com.zenrodor.formhabit.view.MyProgress;

public class ViewDetailActivity extends BaseActivity implements View.OnClickListener {
    Bitmap bitmap;
    MatrixImageView imageView;
    MyProgress progress;
    /**
     * Screen size read from the default display in onCreate.
     */
    private int screenWidth2;
    private int screenHeight2;
    private String imageUrl;
    String feedId;
    /**
     * Computed once, when the class is loaded.
     */
    static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail);

        // 通过WindowManager获取
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenWidth2 = display.getWidth();
        screenHeight2 = display.getHeight();
        Intent intent = getIntent();
        String imageId = intent.getStringExtra("viewdetail_image_url");
        feedId = intent.getStringExtra("viewdetail_feedId");
        // The extra holds the image id, which is appended to the image host; a full URL is kept.
        imageUrl = imageId != null && (imageId.startsWith("http://") || imageId.startsWith("https://")) ? imageId : "http://img.photos.example/" + imageId;

        imageView = (MatrixImageView) findViewById(R.id.view_detail_image);//获取查看详情的imageview.
        imageView.setOnLongClickListener(new SaveImageLongClickListener(this));
        imageView.setOnClickListener(this);
        progress = (MyProgress) findViewById(R.id.progress_frame);

        // Indeterminate, so the max of 100 only matters if the progress listener switches it to a
        // determinate bar.
        progress.setIndeterminate(true);
        progress.setMax(100);
        progress.setVisibility(View.VISIBLE);// 启动进度条
        // Caches in memory and on disk and decodes as RGB_565; unlike the feed page, no
        // placeholder image is set.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new DetailImageLoadingListener(this),new DetailImageProgressListener(this));
    }

    @Override
    public void onClick(View v) {
        // Returns when zero or more than one point is counted, so only a tap with exactly one
        // point closes the viewer.
        if ((imageView.getPointCount() > 1) || (imageView.getPointCount() == 0)) {
            return;
        }
        finish();
    }

    // 保存图片
    public String saveBitmap(Context mContext, Bitmap bitmap) {
        // The save runs on a new thread, so this call returns before the image is written.
        new Thread(new SaveImageTask(this,mContext,bitmap)).start();
       return null;
    }

}
