/*
 * Shows messages through one shared Toast kept in a static field, replacing its text and duration
 * on each call so that a new message takes over the toast already on screen.
 */
package com.melvivan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * toast的封装，用于多个toast时的复用
 * 优势：节省资源，内容可随意替换
 */
public class ToastUtils {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private static Toast sToast;

    public static void showText(Context context, int res, int len) {
        // Only the first call's context builds the toast; the contexts of later calls are ignored.
        if (sToast == null) {
            sToast = Toast.makeText(context, res, len);
        }
        sToast.setText(res);
        sToast.setDuration(len);
        sToast.show();
    }

    public static void showText(Context context, String reminder, int len) {
        if (sToast == null) {
            sToast = Toast.makeText(context, reminder, len);
        }
        sToast.setText(reminder);
        sToast.setDuration(len);
        sToast.show();
    }

}
