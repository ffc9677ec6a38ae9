package com.solrira.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/** Display sizes for the cursor overlay. */
public class MelvivanDisplayUtils {

    /** Width of the app's display area in pixels. */
    public static int getDensity_Width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the app's display area in pixels. */
    public static int getDensity_Height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whole screen width in the current rotation, bars included. */
    public static int getScreenW(Context context) {
        return getRealSize(context).x;
    }

    /** Whole screen height in the current rotation, bars included. */
    public static int getScreenH(Context context) {
        return getRealSize(context).y;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Point getRealSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
