package com.zenrodor.formhabit.service;

import android.content.Intent;
import android.net.Uri;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * Told how a download of DownloadIntentService goes: progress is logged; the finished file (the
 * new version of the app) is handed to the package installer.
 */
public class DownloadCallback {
    private final DownloadIntentService service;

    DownloadCallback(DownloadIntentService service) {
        this.service = service;
    }

    /** total is -1 when the server names no length. */
    public void onProgress(long done, long total) {
        LogUtils.i("download " + done + "/" + total);
    }

    public void onComplete(File file) {
        LogUtils.i("download complete " + file.getAbsolutePath());
        // ACTION_VIEW with the package-archive type is what hands the file to the system
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Required because a Service starts this activity; without a task of its own,
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
