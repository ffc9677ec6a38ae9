/*
 * Accessibility service that, before Lollipop, records the package behind each window-state change
 * and broadcasts it as "on_game_focus_change" with extra "extra_focused_pkg". The connected
 * service and the last package are kept in static fields for other code to read.
 */
package com.melvivan.util.process;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.util.TgLogger;

/**
 * 判断游戏是否在前台
 */
public class FgPkgAssitDetectService extends AccessibilityService {
    private static final String TAG = FgPkgAssitDetectService.class.getSimpleName();

    /**
     * Null until the system connects the service, and null again after onDestroy.
     */
    private static FgPkgAssitDetectService instance = null;
    public static FgPkgAssitDetectService getInstance() {
        return instance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    private static String focusedPackage;
    public static String getFocusedPackage() {
        return focusedPackage;
    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int event_type = event.getEventType();
        if (event_type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (!FloatBall.isLollipopOrLater()) {
                CharSequence pkg = event.getPackageName();
                // An event without a package keeps the old value, and that old value is still
                // broadcast; it is null before any package has been seen.
                if (null != pkg) {
                    focusedPackage = pkg.toString();
                }
                Intent foreChangeIntent = new Intent("on_game_focus_change");
                foreChangeIntent.putExtra("extra_focused_pkg", focusedPackage);
                sendBroadcast(foreChangeIntent);
                TgLogger.errorFormat(TAG, "onAccessibilityEvent, broadcast sent, %s on fore.", focusedPackage);
            }

        }
    }


    @Override
    public void onInterrupt() {

    }

}
