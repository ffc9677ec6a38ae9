// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ScreenUtils (no build without AndroidX is served):
// the whole screen's size in pixels, in the current orientation.
package com.blankj.utilcode.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {
    private static Point size() {
        Point p = new Point();
        ((WindowManager) e.a().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(p);
        return p;
    }

    public static int getScreenWidth() {
        return size().x;
    }

    public static int getScreenHeight() {
        return size().y;
    }
}
