package com.solrira.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * The rules BleDevice applies to a notification: framing, sums, chained frames, key polarity; its
 * callbacks without a handler of the caller's.
 */
@RunWith(RobolectricTestRunner.class)
public class BleFrameTest {
    private final Recorder rec = new Recorder();
    private BleProN pad;
    private BleDevice.BleCallback callback;
    private final BluetoothGattCharacteristic reader = new BluetoothGattCharacteristic(
            UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    @Before
    public void setUp() {
        pad = new BleProN(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:11:22:33:44:55"), "MelviVan nPro", rec, 3);
        callback = pad.new BleCallback();
    }

    private static byte[] frame(int command, int... data) {
        byte[] f = new byte[data.length + 4];
        f[0] = 0x67;
        f[1] = (byte) f.length;
        f[2] = (byte) command;
        for (int i = 0; i < data.length; i++) f[3 + i] = (byte) data[i];
        for (int i = 0; i < f.length - 1; i++) f[f.length - 1] += f[i];
        return f;
    }

    private void notify(BleDevice.BleCallback callback, byte[]... frames) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] f : frames) all.write(f, 0, f.length);
        reader.setValue(all.toByteArray());
        callback.onCharacteristicChanged(null, reader);
    }

    private void notify(byte[]... frames) {
        notify(callback, frames);
    }

    @Test
    public void chainedFramesAreEachReadAndABadSumIsDropped() {
        notify(frame(0xDB, 0xFF, 0xFF, 0xFF, 0xFF), frame(0xD2, 0x10, 0x02));
        assertEquals("[connected C0:11:22:33:44:55 2, battery 528]", rec.events.toString());
        assertTrue(pad.isWorking());

        byte[] bad = frame(0xD2, 0x01, 0x00);
        bad[bad.length - 1]++;
        notify(bad);
        notify(frame(0xD2, 0x05));
        assertEquals(2, rec.events.size());
    }

    @Test
    public void keysAreDownWhenTheirBitMatchesTheKeyMapAndFunctionKeysByTheirBit() {
        notify(frame(0xDB, 0x00, 0x00, 0x00, 0x00));
        notify(frame(0xD1, 128, 128, 128, 128, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals("motion 0,0,0,0", rec.events.get(1));
        notify(frame(0xD1, 128, 128, 128, 128, 0xFB, 0xFF, 0xFF, 0xFF));
        notify(frame(0xD1, 128, 128, 128, 128, 0xFF, 0xFF, 0xFF, 0xFF));
        notify(frame(0xD0, 0x20));
        assertEquals("[key 1 5, key 0 5, key 1 34]", rec.events.subList(2, 5).toString());
    }

    @Test
    public void mouseAndKeyboardKeysArePressedAndReleasedWhateverTheOtherBits() {
        android.bluetooth.BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:11:22:33:44:66");
        BleM2 mouse = new BleM2(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), device, "MelviVan M2", rec, 4);
        BleDevice.BleCallback mouseCallback = mouse.new BleCallback();
        notify(mouseCallback, frame(0xD4, 0x00, 0xFF, 0xFE), frame(0xD4, 0x00, 0xFF, 0xFF));
        notify(mouseCallback, frame(0xD5, 0xFF, 0xFF, 0xFF, 0xFE), frame(0xD5, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals("[key 1 116, key 0 116, key 1 231, key 0 231]", rec.events.toString());

        rec.events.clear();
        BleC1 keyboard = new BleC1(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), device, "HJ kmax", rec, 5);
        notify(keyboard.new BleCallback(), frame(0xD7, 0x81, 0, 0, 0, 0, 0, 0, 0));
        assertEquals("[key 1 297, key 1 290]", rec.events.toString());
    }

    @Test
    public void withoutAHandlerTheConnectionStateIsHandledOnTheMainThread() {
        BleM2 mouse = new BleM2(RuntimeEnvironment.getApplication(), null,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:11:22:33:44:77"), "MelviVan M2", rec, 6);
        mouse.new BleCallback().onConnectionStateChange(null, 0, BluetoothProfile.STATE_DISCONNECTED);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("[disconnecting]", rec.events.toString());
    }
}
