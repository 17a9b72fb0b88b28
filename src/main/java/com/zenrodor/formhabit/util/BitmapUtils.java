package com.zenrodor.formhabit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: shrinking a picked photo before upload, saving a camera bitmap.
 */
public class BitmapUtils {

    /** Longest side of a picture after compressImage, in pixels. */
    private static final int MAX_SIDE = 1280;

    private static final int JPEG_QUALITY = 80;

    /**
     * Writes a smaller JPEG copy of the picture into the temporary folder (the app's cache folder
     * on a device) and returns its path. When the picture cannot be decoded no file is written
     * there, which callers see as a missing file.
     */
    public static String compressImage(String path) {
        // The copy is named after the source file, so compressing the same picture again reuses
        // this path.
        File target = new File(System.getProperty("java.io.tmpdir"), "compressed_" + new File(path).getName() + ".jpg");
        // Deleting first means a failed decode leaves no file from an earlier run under this name,
        // so callers see the failure as a missing file.
        target.delete();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size is the smallest power of two that brings the longer side to MAX_SIDE or
        // below. For example, a 4000x3000 photo gives 4, and it decodes at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options, so that inJustDecodeBounds is off and real pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            writeJpeg(bitmap, target, JPEG_QUALITY);
            // Frees the pixel memory now instead of waiting for the garbage collector.
            bitmap.recycle();
        }
        return target.getAbsolutePath();
    }

    /** Saves the bitmap as a JPEG file at path. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        writeJpeg(bitmap, new File(path), 100);
    }

    private static void writeJpeg(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
