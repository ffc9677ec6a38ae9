package com.melvivan.touch.utils;

import android.util.Log;

/**
 * Info log of the touch part.
 */
public class LogUtils {
    public static final String TAG = "touch";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
