/*
 * Checks and requests permission to draw overlay windows, picking a path by API level and ROM. On
 * API 19 to 22 the check goes to RomPermissionUtils. From API 23, ROMs matched by
 * usesOverlaySettingsF or usesOverlaySettingsE also use RomPermissionUtils, and all others call
 * Settings.canDrawOverlays through reflection. requestOverlayPermission follows the same branching
 * to open a settings screen. None of the static methods touch the lazily created singleton's
 * fields.
 */
package com.melvivan.floatwin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/*
 * 悬浮窗权限检查与申请
 */
public class OverlayPermission {
    /**
     * volatile is required for double-checked locking, so no thread can see a partly constructed
     * instance.
     */
    private static volatile OverlayPermission instance;


    private boolean enabled = true;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    public static OverlayPermission getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (OverlayPermission.class){
                if (instance == null){
                    instance = new OverlayPermission();
                }
            }

        }
        return instance;
    }

    public static boolean canDrawOverlay(Context context) {
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 19) {
            return RomPermissionUtils.hasOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            return checkOverlayPermission(context);
        }

        // Below API 19 the permission is reported as held.
        return true;
    }

    /**
     * android M以上悬浮窗权限检查
     *
     * @param context 上下文
     * @return true表示有悬浮窗权限
     */
    @SuppressWarnings("ConstantConditions")
    private static boolean checkOverlayPermission(Context context) {
        // Starts true, so if the reflective call throws, the method reports the permission as
        // granted.
        boolean result = true;
        // 获取各个厂商的悬浮窗权限检查
        if (RomPermissionUtils.usesOverlaySettingsF()) {
            result = RomPermissionUtils.hasOverlayPermission(context);
        } else if (RomPermissionUtils.usesOverlaySettingsE()) {
            result = RomPermissionUtils.hasOverlayPermission(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                // invoke gets null as its receiver because canDrawOverlays is static; the cast
                // unboxes its Boolean result.
                result = (boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
        return result;
    }

    /**
     * The openOverlaySettings methods forward to RomPermissionUtils without any version or ROM
     * check, so the caller must pick the one that fits the device.
     */
    public static void openOverlaySettingsA(Context context) {
        RomPermissionUtils.openOverlaySettingsA(context);
    }
    public static void openOverlaySettingsB(Context context) {
        RomPermissionUtils.openOverlaySettingsB(context);
    }
    public static void openOverlaySettingsC(Context context) {
        RomPermissionUtils.openOverlaySettingsC(context);
    }
    public static void openOverlaySettingsD(Context context) {
        RomPermissionUtils.openOverlaySettingsD(context);
    }
    public static void openOverlaySettingsE(Context context) {
        RomPermissionUtils.openOverlaySettingsE(context);
    }
    public static void openOverlaySettingsF(Context context) {
        RomPermissionUtils.openOverlaySettingsF(context);
    }
    public static void openOverlaySettingsG(Context context) {
        RomPermissionUtils.openOverlaySettingsG(context);
    }

    /**
     * 申请悬浮窗权限
     *
     * @param context 上下文
     */
    public static void requestOverlayPermission(Context context) {
        // 各个 ROM 厂商的申请权限方法不同，需要分别处理
        if (RomPermissionUtils.usesOverlaySettingsF()) {
            // The ROM checks come before the API check, so a matching ROM gets its own screen even
            // on API 23 and above; below API 23 with no ROM match, nothing opens.
            RomPermissionUtils.openOverlaySettingsF(context);
        } else if (RomPermissionUtils.usesOverlaySettingsE()) {
            RomPermissionUtils.openOverlaySettingsE(context);
        } else if(Build.VERSION.SDK_INT >= 23){
            // 6.0 及以上打开系统的悬浮窗权限设置页

            try {
                Class clazz = Settings.class;
                // The action string comes from the ACTION_MANAGE_OVERLAY_PERMISSION field, and the
                // package URI points the screen at this app.
                Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

                Intent intent = new Intent(field.get(null).toString());
                // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }
}
