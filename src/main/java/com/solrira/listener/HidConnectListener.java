package com.solrira.listener;

import android.bluetooth.BluetoothDevice;

/**
 * HID设备连接监听
 */
public interface HidConnectListener {
    /**
     * Both callbacks get the platform BluetoothDevice, not a MelvivanDevice.
     */
    void onHidConnected(BluetoothDevice device);
    void onHidDisconnected(BluetoothDevice device);
}
