package com.melvivan.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The real screen size (system bars included), whatever the orientation. getScreenSize names the
 * screen as "longer*shorter" (e.g. "2340*1080"), the form the layout files and the server's preset
 * folders use.
 */
public class DataUtils {

    private static Point realSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getLongerSide(Context context) {
        Point size = realSize(context);
        return Math.max(size.x, size.y);
    }

    public static int getShorterSide(Context context) {
        Point size = realSize(context);
        return Math.min(size.x, size.y);
    }

    public static String getScreenSize(Context context) {
        return getLongerSide(context) + "*" + getShorterSide(context);
    }
}
