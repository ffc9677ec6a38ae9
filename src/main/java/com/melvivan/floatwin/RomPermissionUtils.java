package com.melvivan.floatwin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The phone makers whose systems keep the floating-window permission in their own security
 * screens, and those screens. Letters name the makers: A Huawei, B Qihoo 360, C OPPO, D vivo,
 * E Xiaomi, F Meizu, G Smartisan. A maker screen that can't be opened falls back to the app's
 * details page in the system settings.
 */
public final class RomPermissionUtils {
    private RomPermissionUtils() {
    }

    private static boolean madeBy(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(maker);
    }

    public static boolean usesOverlaySettingsA() {
        return madeBy("huawei");
    }

    public static boolean usesOverlaySettingsB() {
        return madeBy("360") || madeBy("qiku");
    }

    public static boolean usesOverlaySettingsC() {
        return madeBy("oppo");
    }

    public static boolean usesOverlaySettingsD() {
        return madeBy("vivo");
    }

    public static boolean usesOverlaySettingsE() {
        return madeBy("xiaomi");
    }

    public static boolean usesOverlaySettingsF() {
        return madeBy("meizu");
    }

    public static boolean usesOverlaySettingsG() {
        return madeBy("smartisan");
    }

    /** The system's own record (app op 24, SYSTEM_ALERT_WINDOW) of whether this app may draw over others. */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            Method check = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) check.invoke(appOps, 24, Binder.getCallingUid(), context.getPackageName()) == 0;
        } catch (Exception e) {
            return true;
        }
    }

    private static void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            context.startActivity(details(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static Intent details(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    public static void openOverlaySettingsA(Context context) {
        open(context, details(context));
    }

    public static void openOverlaySettingsB(Context context) {
        open(context, details(context));
    }

    public static void openOverlaySettingsC(Context context) {
        open(context, details(context));
    }

    public static void openOverlaySettingsD(Context context) {
        open(context, details(context));
    }

    public static void openOverlaySettingsE(Context context) {
        open(context, new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName()));
    }

    public static void openOverlaySettingsF(Context context) {
        open(context, new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.getPackageName()));
    }

    public static void openOverlaySettingsG(Context context) {
        open(context, details(context));
    }
}
