/*
 * Retries GATT service discovery on the given connection if the callback has not yet recorded
 * servicesDiscovered. It logs the current service list and whether discovery was started.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothGatt;

import com.solrira.utils.MelvivanLog;

import java.util.Arrays;

final class ServiceRetryTask implements Runnable {
    final BleDevice.BleCallback callback;
    final BluetoothGatt gatt;

    ServiceRetryTask(BleDevice.BleCallback bleCallback, BluetoothGatt bluetoothGatt) {
        callback = bleCallback;
        gatt = bluetoothGatt;
    }

    @Override
    public final void run() {
        // If discovery has already finished by the time this task runs, it does nothing.
        if (!callback.servicesDiscovered) {
            boolean discovered = gatt.discoverServices();
            MelvivanLog.i(Arrays.toString(gatt.getServices().toArray()));
            MelvivanLog.i("discoverServices result:" + discovered);
        }
    }
}
