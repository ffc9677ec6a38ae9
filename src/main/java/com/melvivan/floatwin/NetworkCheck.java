package com.melvivan.floatwin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The network checks, through the system's connectivity service; isUnsupportedBuild says whether
 * this build is in a list of builds where usage stats fail.
 */
public final class NetworkCheck {
    private NetworkCheck() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) com.blankj.utilcode.util.e.a()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isWifiAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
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
