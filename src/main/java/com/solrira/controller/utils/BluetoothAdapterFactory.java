/*
 * Gets a BluetoothAdapter through BluetoothManager when LE is available and falls back to
 * BluetoothAdapter.getDefaultAdapter otherwise. The private constructor leaves only the static
 * methods.
 */
package com.solrira.controller.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.solrira.bluetooth_ble.utils.BluetoothLeUtils;

public class BluetoothAdapterFactory {

    private BluetoothAdapterFactory() {
    }

    /**
     * 用于替代 {@link BluetoothAdapter#getDefaultAdapter()}，优先从 BluetoothManager 获取，
     * 获取不到时再回退到 {@link BluetoothAdapter#getDefaultAdapter()}
     */
    @TargetApi(18)
    public static BluetoothAdapter create(Context context) {
        BluetoothAdapter bluetoothAdapter = null;
        // Three paths reach the default adapter: LE check false, no BluetoothManager service, or
        // the manager returning no adapter. The result can still be null on a device without
        // Bluetooth.
        if (BluetoothLeUtils.checkLeEnable(context)) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter == null) {
                    bluetoothAdapter = createDefault();
                }
            } else {
                bluetoothAdapter = createDefault();
            }
        } else {
            bluetoothAdapter = createDefault();
        }
        return bluetoothAdapter;
    }

    public static BluetoothAdapter createDefault() {
        return BluetoothAdapter.getDefaultAdapter();
    }

}
