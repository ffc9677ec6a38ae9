/*
 * Acts on one GATT connection-state change for a BleDevice.BleCallback. A successful connect hands
 * the device's gatt to refreshCacheAndRetry, and a disconnect calls device.disconnect(true). All
 * other outcomes are only logged.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.solrira.utils.MelvivanLog;

final class ConnectionStateTask implements Runnable {
    final BleDevice.BleCallback callback;
    final int state;
    final int status;

    ConnectionStateTask(BleDevice.BleCallback bleCallback, int state, int status) {
        callback = bleCallback;
        this.state = state;
        this.status = status;
    }

    @Override
    public final void run() {
        // A connected state with a non-success status is only logged and starts no service
        // discovery.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MelvivanLog.i("controllerId:" + callback.device.controllerId + " name:" + callback.device.name + "连接成功");
                // The gatt field on the device is used rather than one passed in; if it is still
                // null, the connect is logged as an error and goes no further.
                if (callback.device.bluetoothGatt != null) {
                    MelvivanLog.i("controllerId:" + callback.device.controllerId + " name:" + callback.device.name + " discoverServices");
                    callback.refreshCacheAndRetry(callback.device.bluetoothGatt);
                    return;
                }
                MelvivanLog.e("bluetoothGatt:null");
                return;
            }
            MelvivanLog.w("onservicesdiscovered收到: " + status);
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            MelvivanLog.e("controllerId:" + callback.device.controllerId + " name:" + callback.device.name + "BLE断开");
            callback.device.disconnect(true);
        }
    }
}
