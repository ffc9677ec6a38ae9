package com.melvivan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvivan.util.BitmapCompressor;

/**
 * Decodes a drawable resource into a Bitmap the light way (RGB_565, scaled to the screen), for the
 * big guide and status pictures. The callers know it under four names.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap readBitmap(Context context, int resId) {
        return BitmapCompressor.decodeRawResource(context, resId, new int[2]);
    }

    public static Bitmap readBitMap(Context context, int resId) {
        return readBitmap(context, resId);
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return readBitmap(context, resId);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return readBitmap(context, resId);
    }
}
