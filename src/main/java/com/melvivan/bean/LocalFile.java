/*
 * Describes one media file on local storage: its kind (image, video or other), icon, pixel size,
 * formatted time and byte size. The constructor sets the name and path from a File, and the
 * remaining fields are filled afterwards through setters. PROJECTION lists MediaStore columns that
 * line up with these fields. getFormattedSize turns a byte count into a short readable string in
 * binary units.
 */
package com.melvivan.bean;

import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.melvivan.util.TgLogger;
import com.melvivan.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;

public class LocalFile extends GeneralFile{

    private final String TAG = LocalFile.class.getSimpleName();
    /**
     * Stays TYPE_VIDEO until setType(String, ...) runs.
     */
    private int type = TYPE_VIDEO;
    private int height;
    private int width;
    private String mTime;
    private long size;

    public static final String[] PROJECTION = {BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT};

    public static final String MIME_TYPE_VODEO_PREFIX = "video";
    public static final String MIME_TYPE_IMAGE_PREFIX = "image";
    public static final int TYPE_NULL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    /**
     * The MIME prefix picks both type and icon, with image tested first: "image/png" gives
     * TYPE_IMAGE and imageDrawable, "video/mp4" gives TYPE_VIDEO and videoDrawable, and null or
     * any other prefix gives TYPE_NULL and defaultDrawable.
     */
    public void setType(String mimeType, int videoDrawable, int imageDrawable, int defaultDrawable) {
        if (mimeType != null && mimeType.startsWith(MIME_TYPE_IMAGE_PREFIX)) {
            setType(TYPE_IMAGE);
            this.drawableId = imageDrawable;
        } else if (mimeType != null && mimeType.startsWith(MIME_TYPE_VODEO_PREFIX)) {
            setType(TYPE_VIDEO);
            this.drawableId = videoDrawable;
        } else {
            setType(TYPE_NULL);
            this.drawableId = defaultDrawable;
        }
    }

    public LocalFile(File file) {
        this.displayName = file.getName();
        // Resolving the canonical path needs filesystem access; on IOException the absolute path
        // is used so the path is still set.
        try {
            this.canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            TgLogger.verbose(TAG);
            this.canonicalPath = file.getAbsolutePath();
        }
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getMTime() {
        return mTime;
    }

    /**
     * Only the string formatted by TimeUtil is stored, so the raw timestamp cannot be read back.
     */
    public void setMTime(long mTime) {
        this.mTime = TimeUtil.formatTimestamp(mTime, true);
    }


    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Divides by 2^30, 2^20 and 2^10 in turn and uses the first unit whose quotient is above 1,
     * printed with two decimals. For example, 1536 gives 1.5 at the K step and prints "1.50K",
     * while exactly 1024 gives 1.0, which is not above 1, so it prints "1024B". Zero or negative
     * counts also fall through to bytes.
     */
    public static String getFormattedSize(long number) {
        String formatSize;
        float result;

        result = (float) (number / Math.pow(2, 30));
        if (result > 1) {
            formatSize = (new Formatter()).format("%" + ".2fG", result).toString();
        } else {
            result = (float) (number / Math.pow(2, 20));
            if (result > 1) {
                formatSize = (new Formatter()).format("%" + ".2fM", result).toString();
            } else {
                result = (float) (number / Math.pow(2, 10));
                if (result > 1) {
                    formatSize = (new Formatter()).format("%" + ".2fK", result).toString();
                } else {
                    formatSize = (new Formatter()).format("%dB", number).toString();
                }
            }
        }

        return formatSize;
    }
}
