/*
 * Streams the URL's body into the download folder in 8 KB chunks, calling the callback's
 * onProgress after each chunk and onComplete with the file once the streams are closed. An
 * exception anywhere reaches the caller instead of onComplete, and the connection is disconnected
 * in every case.
 */
package com.zenrodor.formhabit.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zenrodor.formhabit.service.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file over HTTP into the app's download folder (external storage, else internal),
 * named after the URL's last path segment. Blocking: call it off the main thread.
 */
public class Downloader {
    private final Context context;

    public Downloader(Context context) {
        this.context = context;
    }

    public void download(String url, DownloadCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any code other than 200 throws before a file is opened, so a refused request leaves
            // nothing on disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            String name = Uri.parse(url).getLastPathSegment();
            // A URL with no last segment, such as one ending in "/", saves as "update.apk".
            File file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
            // This is -1 when the server sends no length, so onProgress can receive -1 as total.
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    callback.onProgress(done, total);
                }
            } finally {
                // Closing before onComplete means the callback sees the whole file on disk.
                out.close();
                in.close();
            }
            callback.onComplete(file);
        } finally {
            connection.disconnect();
        }
    }
}
