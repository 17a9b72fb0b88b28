package com.zenrodor.formhabit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenrodor.formhabit.util.BitmapUtils;

import java.io.File;

/**
 * Picked pictures: decoding, saving back, shrinking before upload and checking.
 */
public class PicAndBitmapUtils {

    /** The size limit of a picked picture, in bytes. */
    public static final int TWO_MB = 2 * 1024 * 1024;

    /** Longest side of a decoded picture, in pixels. */
    private static final int MAX_SIDE = 1280;

    /** The picture at pPath, scaled down by powers of two to at most MAX_SIDE; null if unreadable. */
    public static Bitmap decodeFile(String pPath) {
        BitmapFactory.Options _Options = new BitmapFactory.Options();
        // This pass reads only the size and allocates no pixels.
        _Options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pPath, _Options);
        int _SampleSize = 1;
        // Integer division: a 2600 px side needs 4, since 2600 / 2 = 1300 is still over 1280. An
        // unreadable file leaves the sizes negative, so the sample stays 1 and the decode below
        // returns null.
        while (Math.max(_Options.outWidth, _Options.outHeight) / _SampleSize > MAX_SIDE) {
            _SampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and this pass returns pixels.
        _Options = new BitmapFactory.Options();
        _Options.inSampleSize = _SampleSize;
        return BitmapFactory.decodeFile(pPath, _Options);
    }

    /** Writes the bitmap over pPath as a JPEG. */
    public static void saveBitmapToSdcard(Bitmap pBitmap, String pPath) {
        BitmapUtils.saveBitmap(pBitmap, pPath);
    }

    /** A smaller JPEG copy of the picture at pPath, for upload; the copy's path. */
    public static String compressBm(String pPath) {
        return BitmapUtils.compressImage(pPath);
    }

    /** Whether pPath is an existing file holding a picture. */
    public static boolean verifyBitmap(String pPath) {
        if (pPath == null || !new File(pPath).isFile()) {
            return false;
        }
        BitmapFactory.Options _Options = new BitmapFactory.Options();
        _Options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pPath, _Options);
        // A file that is not a picture leaves the sizes non-positive.
        return _Options.outWidth > 0 && _Options.outHeight > 0;
    }
}
