// Stand-in for AutoLayout's com.zhy.autolayout.utils.AutoUtils (not served by a registry): scales a view's
// width and height, given in pixels of the design screen, to this screen. The design size comes from the
// manifest's <meta-data> "design_width" / "design_height"; without it sizes stay as laid out.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class AutoUtils {
    /** Bases: both sides by the width ratio, both by the height ratio, each side by its own ratio. */
    public static final int BASE_WIDTH = 1, BASE_HEIGHT = 2, BASE_DEFAULT = 3;

    public static void autoSize(View view) {
        autoSize(view, BASE_DEFAULT);
    }

    public static void autoSize(View view, int base) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        float[] ratio = ratio(view.getContext());
        if (lp == null || ratio == null) {
            return;
        }
        if (lp.width > 0) {
            lp.width = Math.round(lp.width * ratio[base == BASE_HEIGHT ? 1 : 0]);
        }
        if (lp.height > 0) {
            lp.height = Math.round(lp.height * ratio[base == BASE_WIDTH ? 0 : 1]);
        }
        view.setLayoutParams(lp);
    }

    /** {width ratio, height ratio} of this screen to the design screen, or null if none is declared. */
    private static float[] ratio(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || meta.getInt("design_width") <= 0 || meta.getInt("design_height") <= 0) {
                return null;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int shorter = Math.min(dm.widthPixels, dm.heightPixels);
            int longer = Math.max(dm.widthPixels, dm.heightPixels);
            int dw = meta.getInt("design_width"), dh = meta.getInt("design_height");
            boolean portrait = dw < dh;
            return new float[]{(portrait ? shorter : longer) / (float) dw, (portrait ? longer : shorter) / (float) dh};
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
