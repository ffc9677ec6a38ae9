package com.solrira.controller;

import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.util.Arrays;

/**
 * C1 family keyboard/mouse over SPP: the M2 protocol plus the generic mouse (D6) and keyboard (D7)
 * frames that BleC1 reads over BLE.
 */
public class SppC1 extends SppM2 {
    private byte mkeys;
    private byte lastKeyState;
    private byte[] pressedKeys = {};

    SppC1(ImprovedBluetoothDevice device, String name, int controllerId) {
        super(device, name, controllerId);
    }

    @Override
    protected void onOtherCase(byte cmd, byte[] data) {
        if (cmd == (byte) 0xD6 && data.length == 6) {
            if (listener == null) return;
            listener.onMouse(controllerId, NumberBytes.bytes2Short(data[2], data[1]), NumberBytes.bytes2Short(data[4], data[3]), SOURCE_SPP);
            if (data[5] != 0) {
                listener.onMouse(controllerId, -data[5], SOURCE_SPP);
            }
            int ds = data[0] ^ mkeys;
            for (int i = 0; i < 3; i++) {
                if ((ds >> i & 1) != 0) {
                    listener.onKey(controllerId, (data[0] >> i) & 1, i + 106, 0, SOURCE_SPP);
                }
            }
            mkeys = data[0];
        } else if (cmd == (byte) 0xD7 && data.length == 8) {
            if (listener == null) return;
            int ds = (lastKeyState ^ data[0]) & 0xFF;
            for (int i = 7; i >= 0; i--) {
                if ((ds >>> i & 1) != 0) {
                    listener.onKey(controllerId, (data[0] >>> i) & 1, i + 290, 0, SOURCE_SPP);
                }
            }
            lastKeyState = data[0];
            byte[] keys = Arrays.copyOfRange(data, 2, 8);
            for (byte b : keys) {
                if (b > 1 && indexOf(pressedKeys, b) < 0) listener.onKey(controllerId, 1, b + 300, 0, SOURCE_SPP);
            }
            for (byte b : pressedKeys) {
                if (b > 1 && indexOf(keys, b) < 0) listener.onKey(controllerId, 0, b + 300, 0, SOURCE_SPP);
            }
            pressedKeys = keys;
        } else {
            MelvivanLog.e("unknown frame " + NumberBytes.getHexString(cmd));
        }
    }

    private static int indexOf(byte[] keys, byte b) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == b) return i;
        }
        return -1;
    }

    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_C1;
    }

    @Override
    public String getDriverName() {
        return DeviceNameUtils.C1_DRIVER_NAME;
    }
}
