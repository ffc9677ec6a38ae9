/*
 * Connects the device found by LeScanHandler on a thread of its own, calling createDevice with
 * true.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;

final class ScanConnectThread extends Thread {

    ScanConnectThread(LeScanHandler parentHandler,
                                                BluetoothDevice btDevice) {
        this.parentHandler = parentHandler;
        this.btDevice = btDevice;
    }
    final LeScanHandler parentHandler;
    final BluetoothDevice btDevice;
    @Override
    public final void run() {
        super.run();
        // The device comes from the scan result, but the name comes from the handler's original
        // target device.
        parentHandler.controllerService.createDevice(parentHandler.context,
                btDevice, parentHandler.btDevice.getName(),true);
    }

}
