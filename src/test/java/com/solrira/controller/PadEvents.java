package com.solrira.controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

/**
 * Test helper: hands pad events to ControllerService's relay as the pad readers do, and runs
 * ControllerService.init once per test JVM (or afresh, for the gamepad stand-in).
 */
public final class PadEvents {
    private PadEvents() {
    }

    public static ControllerService init(Context context) {
        ControllerService service = ControllerService.getControllerService();
        try {
            ControllerService.init(context, android.R.drawable.ic_menu_mylocation);
        } catch (RuntimeException alreadyInited) {
            // the sandbox keeps the service of an earlier test
        }
        return service;
    }

    /** Starts ControllerService afresh on this test's application, as the app does at its start. */
    public static ControllerService startFresh(Context context) {
        try {
            Recorder.resetControllerService();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        shadowOf((Application) context.getApplicationContext())
                .grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ControllerService.init(context, android.R.drawable.ic_menu_mylocation);
        return ControllerService.getControllerService();
    }

    /** An HJ key code, handed on as the HID reader does (source -1); pad codes (source 1, 2) get translated. */
    public static void key(int action, int code) {
        ControllerService.getControllerService().controllerRelay.onKey(1, action, code, 0, -1);
    }

    public static void motion(int... axes) {
        ControllerService.getControllerService().controllerRelay.onMotion(1, new float[4], axes, 0, 0);
    }

    public static void mouse(int dx, int dy) {
        ControllerService.getControllerService().controllerRelay.onMouse(1, dx, dy, 0);
    }

    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Recorder.await(condition);
    }
}
