/*
 * Saves a bitmap under the viewer's external storage path and reports the outcome with a toast;
 * any failure to create the folder or write the file gives one generic failure message.
 */
package com.zenrodor.formhabit.world.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the picture as a JPEG into the pictures folder on external storage, lets the media
 * scanner know of it and tells the user where it went.
 */
class SaveImageTask implements Runnable {
    /**
     * Appended to externalStorageDir by string concatenation, hence the leading and trailing
     * slashes.
     */
    static final String SAVE_DIR = "/cnhabito/savedImage/";

    private final ViewDetailActivity activity;
    private final Context context;
    private final Bitmap bitmap;

    SaveImageTask(ViewDetailActivity activity, Context context, Bitmap bitmap) {
        this.activity = activity;
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File dir = new File(ViewDetailActivity.externalStorageDir + SAVE_DIR);
        // Files are named by the current millisecond count, e.g. 123456789.jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        String message;
        FileOutputStream out = null;
        try {
            // A missing folder is created with its parents; if that fails the IOException takes
            // the failure path before any file is opened.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            message = "图片已保存到 " + file.getAbsolutePath();
        } catch (IOException e) {
            message = "图片保存失败";
        } finally {
            // The stream is closed whatever happened, and a close error is ignored since the
            // message is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        final String tip = message;
        // The toast is posted with runOnUiThread, so it shows on the main thread whichever thread
        // runs this task.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
