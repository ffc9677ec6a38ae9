package com.solrira.controller;

import android.app.Application;

import java.util.function.BooleanSupplier;

import standin.gamepad.Gamepad;

/**
 * Test helper: connects a gamepad stand-in (SPP) to the ControllerService the app started. Raw keys of the stand-in: 11 A, 8 START, 9 SELECT; stick axis 0 is the left X.
 */
public final class ConnectedPad {
    private ConnectedPad() {
    }

    public static Gamepad connect(Application app) throws Exception {
        final Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        await(() -> pad.isLinked() && ControllerService.getControllerService().getControllerCount() == 1);
        return pad;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        Recorder.await(condition);
    }
}
