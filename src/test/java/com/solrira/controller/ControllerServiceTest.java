package com.solrira.controller;

import static com.solrira.controller.Recorder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.solrira.constants.KeyCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.gamepad.Gamepad;

@RunWith(RobolectricTestRunner.class)
public class ControllerServiceTest {
    private Application app;
    private final Recorder rec = new Recorder();
    private ControllerService service;

    @Before
    public void startAsTheAppDoes() throws Exception {
        Recorder.resetControllerService();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ControllerService.init(app, android.R.drawable.arrow_up_float);
        service = ControllerService.getControllerService().setListener(rec);
    }

    private boolean broadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }

    @Test
    public void sppPadConnectsReportsInputAndDisconnects() throws Exception {
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        await(() -> rec.has("connected 00:11:22:33:44:55 2"));
        assertTrue(broadcast("com.solrira.controller.ACTION_CONNECTED"));
        assertEquals(1, service.getControllerCount());

        pad.press(4);
        await(() -> rec.has("key 1 " + KeyCode.HJBTN_RIGHT));
        pad.release(4);
        await(() -> rec.has("key 0 " + KeyCode.HJBTN_RIGHT));
        pad.stick(2, 100);
        await(() -> rec.has("motion 0,0,100,0"));
        pad.functionKey(0, true);
        await(() -> rec.has("key 1 " + KeyCode.HJFUNCBTN_1));
        pad.battery(528);
        await(() -> rec.has("battery 528"));
        assertFalse(rec.offMainThread);

        pad.turnOff();
        await(() -> rec.has("disconnected 00:11:22:33:44:55"));
        assertTrue(broadcast("com.solrira.controller.ACTION_DISCONNECTED"));
        assertEquals(0, service.getControllerCount());
    }

    @Test
    public void blePadConnectsOverGattAndReportsInput() throws Exception {
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_BLE, "00:11:22:33:44:66");
        await(() -> rec.has("connected C0:11:22:33:44:66 2"));
        assertTrue(broadcast("com.solrira.controller.ACTION_CONNECTED"));

        pad.press(3);
        await(() -> rec.has("key 1 " + KeyCode.HJBTN_UP));
        pad.stick(0, -127);
        await(() -> rec.has("motion -127,0,0,0"));
        pad.battery(300);
        await(() -> rec.has("battery 300"));
        assertFalse(rec.offMainThread);

        pad.turnOff();
        await(() -> rec.has("disconnected C0:11:22:33:44:66"));
        assertTrue(broadcast("com.solrira.controller.ACTION_DISCONNECTED"));
        assertEquals(0, service.getControllerCount());
    }
}
