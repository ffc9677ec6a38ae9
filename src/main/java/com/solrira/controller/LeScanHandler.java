/*
 * Watches LE scan results for one target device and, on the first matching result, stops the scan
 * and starts a ScanConnectThread for the scanned device. scanState records that a match was
 * handled, so repeated results do not start a second connection.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.solrira.bluetooth_ble.utils.VarBoolean;
import com.solrira.utils.AddressUtils;
import com.solrira.utils.MelvivanLog;

final class LeScanHandler
        implements
            BluetoothAdapter.LeScanCallback {

    LeScanHandler(ControllerService controllerService,
                                            BluetoothDevice btDevice,
                                            VarBoolean scanState,
                                            Context context) {
        this.controllerService = controllerService;
        this.btDevice = btDevice;
        this.scanState = scanState;
        this.context = context;
    }
    final ControllerService controllerService;
    final BluetoothDevice btDevice;
    final VarBoolean scanState;
    final Context context;
    @Override
    public final void onLeScan(BluetoothDevice device, int rssi,
                                                            byte[] scanRecord) {
        MelvivanLog.i("onLeScan:" + device.getName() + "  "
                                                    + device.getAddress());
        // The target's address is first mapped with AddressUtils.getLeAddress, so the scan result
        // must carry that derived address to match; other results are only logged.
        if (AddressUtils.getLeAddress(btDevice.getAddress()).equals(device
                                                            .getAddress())) {
            // Stopping with this same callback ends the scan it was started with.
            controllerService.bluetoothAdapter.stopLeScan(this);
            if (scanState.value)
                MelvivanLog.e("leScan 已经扫描过该设备，重复扫描，"
                                                    + "将不会重复连接");
            else {
                MelvivanLog.i("first onLeScan---address by LeScan:"
                                                    + device.getAddress()
                                                    + " to be connected");
                // Set before the thread starts, so a later matching result takes the logging
                // branch instead.
                scanState.value = true;
                new ScanConnectThread(this, device).start();
            }
        }
    }

}
