package com.melvivan.touch.utils;

import android.util.Log;

/**
 * Debug log of the touch editor.
 */
public class LogUtils2 {
    public static final String TAG = "touch-ui";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
