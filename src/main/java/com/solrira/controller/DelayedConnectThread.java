/*
 * Waits 500 ms on its own thread and then asks ControllerService.createDevice to connect the
 * device, passing false as the final argument.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.solrira.utils.MelvivanLog;

final class DelayedConnectThread extends Thread {


    DelayedConnectThread(ControllerService controllerService, Context context, BluetoothDevice btDevice) {

        this.controllerService = controllerService;
        this.context = context;
        this.btDevice = btDevice;
    }
    final ControllerService controllerService;
    final Context context;
    final BluetoothDevice btDevice;

    @Override
    public final void run() {
        try {
            MelvivanLog.i("delay:500");
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The device's Bluetooth name is passed as the name argument.
        controllerService.createDevice(context, btDevice, btDevice.getName(),
                                                                        false);
    }
}
