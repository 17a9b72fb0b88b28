/*
 * Maps a path's file extension, matched without regard to case, to a media type code and MIME type
 * from a fixed table filled once when the class loads. A caller gets a MediaFileType from
 * getFileType and then passes its fileType to isImageFileType, which tests the code against the
 * image range.
 */
package com.qiniu.utils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Media types by file extension, as far as the uploader needs them: which files are images.
 */
public class MediaFile {

    /**
     * The image codes run from 31 to 36 with no gaps, and isImageFileType depends on that: a new
     * image code has to fall between FIRST_IMAGE_FILE_TYPE and LAST_IMAGE_FILE_TYPE.
     */
    private static final int FILE_TYPE_JPEG = 31;
    private static final int FILE_TYPE_GIF = 32;
    private static final int FILE_TYPE_PNG = 33;
    private static final int FILE_TYPE_BMP = 34;
    private static final int FILE_TYPE_WBMP = 35;
    private static final int FILE_TYPE_WEBP = 36;

    private static final int FIRST_IMAGE_FILE_TYPE = FILE_TYPE_JPEG;
    private static final int LAST_IMAGE_FILE_TYPE = FILE_TYPE_WEBP;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    private static final HashMap<String, MediaFileType> TYPES = new HashMap<String, MediaFileType>();

    static {
        add("JPG", FILE_TYPE_JPEG, "image/jpeg");
        add("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        add("GIF", FILE_TYPE_GIF, "image/gif");
        add("PNG", FILE_TYPE_PNG, "image/png");
        add("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
        add("WBMP", FILE_TYPE_WBMP, "image/vnd.wap.wbmp");
        add("WEBP", FILE_TYPE_WEBP, "image/webp");
    }

    private static void add(String extension, int fileType, String mimeType) {
        TYPES.put(extension, new MediaFileType(fileType, mimeType));
    }

    /** The type of the file named by path, by its extension; null when unknown. */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Only the text after the last dot is used, upper-cased in Locale.ROOT so the device
        // language does not change the lookup: "x.png" gives PNG, and "dir.v2/file" looks up
        // "V2/FILE" and gets null.
        return TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }
}
