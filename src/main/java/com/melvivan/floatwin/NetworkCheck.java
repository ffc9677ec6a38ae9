package com.melvivan.floatwin;

import android.os.Build;

/**
 * Despite its name, a ROM check (the ROM helper is RomPermissionUtils): the four "network" checks name
 * the makers' systems whose floating-window permission the app cannot read, so the code lets them
 * through; isUnsupportedBuild says whether this build is in a list of builds where usage stats fail.
 */
public final class NetworkCheck {
    private NetworkCheck() {
    }

    public static boolean isWifiAvailable() {
        return RomPermissionUtils.usesOverlaySettingsD();
    }

    public static boolean isMobileAvailable() {
        return RomPermissionUtils.usesOverlaySettingsG();
    }

    public static boolean isConnected() {
        return RomPermissionUtils.usesOverlaySettingsC();
    }

    public static boolean isNetworkAvailable() {
        return RomPermissionUtils.usesOverlaySettingsB();
    }

    /** True when this build (its display id) is one of the given builds. */
    public static boolean isUnsupportedBuild(String[] builds) {
        for (String build : builds) {
            if (build.equals(Build.DISPLAY)) {
                return true;
            }
        }
        return false;
    }
}
