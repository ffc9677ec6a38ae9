package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.solrira.utils.MelvivanLog;

import java.util.UUID;

/**
 * A classic Bluetooth device that hands out an RFCOMM socket by one of several ways of making it,
 * so a caller can try the next way when one is not available on the phone.
 */
public class ImprovedBluetoothDevice {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    final BluetoothDevice mDevice;

    public ImprovedBluetoothDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    /**
     * Variant 1: secure socket on the SPP service record; 2: insecure socket on it; 3 to 7: the
     * hidden createRfcommSocket on channels 1 to 5. Returns null when the variant is not available.
     */
    public static BluetoothSocket getSocket(ImprovedBluetoothDevice dev, int variant) {
        try {
            switch (variant) {
                case 1:
                    return dev.mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                case 2:
                    return dev.mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                default:
                    return (BluetoothSocket) BluetoothDevice.class.getMethod("createRfcommSocket", int.class)
                            .invoke(dev.mDevice, variant - 2);
            }
        } catch (Exception e) {
            MelvivanLog.w("socket variant " + variant + " not available: " + e);
            return null;
        }
    }
}
