package com.melvivan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the home screen asks for at start, and which of them are still denied.
 */
public final class PermissionUtils {
    private static final PermissionUtils INSTANCE = new PermissionUtils();
    /** The permissions still to ask for; null until the first check fills it. */
    public static List<String> permissions;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onShowRationale();
    }

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public static void addRequiredPermissions(List<String> list) {
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.add(Manifest.permission.GET_ACCOUNTS);
        list.add(Manifest.permission.READ_PHONE_STATE);
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean requiresRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static List<String> getDeniedPermissions(Activity activity, List<String> list) {
        List<String> denied = new ArrayList<>();
        for (String permission : list) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
