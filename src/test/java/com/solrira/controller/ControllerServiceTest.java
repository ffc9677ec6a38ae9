package com.solrira.controller;

import static com.solrira.controller.Recorder.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solrira.constants.KeyCode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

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

    @Test
    public void hidInputOverUdpReachesTheListenerOnceAWhiteListedPadIsSeen() throws Exception {
        waitForTheHidPort();
        app.getSharedPreferences("SharedPreUtil", 0).edit().putString("white", "XBOX").commit();
        BluetoothDevice hid = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:AA:BB:CC:DD:EE");
        shadowOf(hid).setName("Xbox Wireless Controller");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, hid));
        await(() -> service.getHidReader().isHidEnable());

        sendUntil("1,304,1", "key 1 " + KeyCode.HJBTN_A);
        sendUntil("3,0,255", "motion 127,0,0,0");
        sendUntil("vapp,0,96", "key 0 " + KeyCode.HJBTN_A);
        assertFalse(rec.offMainThread);
    }

    /** Port 15301 is the machine's: another program (another test run) may hold it for a while. */
    private void waitForTheHidPort() throws Exception {
        Field socket = HidProNReader.class.getDeclaredField("socket");
        Field thread = ControllerService.class.getDeclaredField("readerThread");
        socket.setAccessible(true);
        thread.setAccessible(true);
        for (long end = System.currentTimeMillis() + 120000; socket.get(service.getHidReader()) == null; Thread.sleep(100)) {
            assertTrue("UDP port 15301 stays taken", System.currentTimeMillis() < end);
            if (!((Thread) thread.get(service)).isAlive()) startAsTheAppDoes();
        }
    }

    private void sendUntil(String packet, String event) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] data = packet.getBytes();
            await(() -> {
                try {
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 15301));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                return rec.has(event);
            });
        }
    }

    @Test
    public void cursorFollowsTheMouseAtItsSpeedAndResetsAndHides() throws Exception {
        Gamepad mouse = Gamepad.turnOn(app, Gamepad.MOUSE, "00:11:22:33:44:77");
        await(() -> rec.has("connected 00:11:22:33:44:77 1"));
        ControllerService.CursorService cursor = service.cursor();
        cursor.showCursor();
        cursor.setMouseSpeed(3);

        mouse.mouse(10, 4);
        await(() -> rec.has("mouse 10,4"));
        assertEquals(30, cursor.getCursorX());
        assertEquals(12, cursor.getCursorY());
        cursor.resetCursor();
        assertEquals(0, cursor.getCursorX());

        cursor.hideCursor();
        mouse.mouse(-5, 2);
        await(() -> rec.has("mouse -5,2"));
        assertEquals(0, cursor.getCursorX());
        assertFalse(cursor.isCursorShowing());
        mouse.turnOff();
    }

    @Test
    public void aNewBlePadRefusedOverSppCanConnectOverBleLater() throws Exception {
        Gamepad pad = Gamepad.turnOn(app, "HJ npro2    ", "00:11:22:33:44:99");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Intent hidConnected = new Intent("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, pad.getDevice());
        app.sendBroadcast(hidConnected);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rec.events.isEmpty());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        app.sendBroadcast(hidConnected);
        await(() -> rec.has("connected C0:11:22:33:44:99 2"));
        assertTrue(service.getDeviceById(service.getControllerIds()[0]) instanceof LeNpro2);
        pad.turnOff();
    }

    @Test
    public void aPadOutOfReachIsReportedAsErrorAndNotKeptAsConnecting() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:AA");
        device.createRfcommSocketToServiceRecord(ImprovedBluetoothDevice.SPP_UUID).close(); // its connect fails
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:AA");
        await(() -> rec.has("error 101"));
        await(() -> broadcast("com.solrira.controller.ACTION_ERROR"));
        assertEquals(0, service.getControllerCount());
        Field connecting = ControllerService.class.getDeclaredField("connectingAddresses");
        connecting.setAccessible(true);
        assertTrue(((List<?>) connecting.get(service)).isEmpty());
        pad.turnOff();
    }
}
