// Stand-in for BubbleSeekBar's BubbleUtils under its obfuscated name b: a() = isMIUI (the ROM is Xiaomi's
// MIUI, whose floating windows need another window type), a(dp) = dp to px.
package com.xw.repo;

import android.content.res.Resources;

public class b {
    public static boolean a() {
        try {
            Object name = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return name != null && !name.toString().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static int a(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
