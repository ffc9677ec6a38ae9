package com.solrira.controller;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.function.BooleanSupplier;

import standin.gamepad.Gamepad;

/**
 * Test helper: starts ControllerService afresh as the app does and connects a gamepad stand-in
 * (SPP) to it. Raw keys of the stand-in: 11 A, 8 START, 9 SELECT; stick axis 0 is the left X.
 */
public final class ConnectedPad {
    private ConnectedPad() {
    }

    public static Gamepad connect(Application app) throws Exception {
        Recorder.resetControllerService();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ControllerService.init(app, android.R.drawable.arrow_up_float);
        final Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        await(() -> pad.isLinked() && ControllerService.getControllerService().getControllerCount() == 1);
        return pad;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        Recorder.await(condition);
    }
}
