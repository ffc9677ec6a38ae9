package com.melvivan.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * App, device and locale facts for the screens; the app and device descriptions are those of
 * Utils.getSoftWare/getHardWare.
 */
public final class SystemUtils {
    private static final long FAST_CLICK_INTERVAL = 1000L;
    private static long lastClickTime;

    private SystemUtils() {
    }

    /** label|versionCode|versionName of this app. */
    public static String getAppInfo(Context context) {
        return Utils.getSoftWare(context);
    }

    /** The Build fields joined by '|'. */
    public static String getDeviceInfo() {
        return Utils.getHardWare();
    }

    public static String getUniqueId(Context context) {
        return Utils.getDeviceID(context);
    }

    /** True when the system language is not Chinese, so the _en pictures are used. */
    public static boolean isNonChineseLanguage() {
        return !"zh".equals(Locale.getDefault().getLanguage());
    }

    /** True for a second tap within a second of the last accepted one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static Drawable getAppIcon(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    public static String getAppLabel(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return pkg;
        }
    }
}
