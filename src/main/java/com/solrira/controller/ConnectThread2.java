/*
 * Calls ControllerService.createDevice for one Bluetooth device on a separate thread, passing the
 * device's own name and true. The name is read when run() executes, not when the thread is built.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

final class ConnectThread2 extends Thread {
    final ControllerService service;
    final Context context;
    final BluetoothDevice device;

    ConnectThread2(ControllerService controllerService, Context context, BluetoothDevice bluetoothDevice) {
        service = controllerService;
        this.context = context;
        device = bluetoothDevice;
    }

    @Override
    public final void run() {
        super.run();
        service.createDevice(context, device, device.getName(), true);
    }
}
