/*
 * Receives a profile proxy from the Bluetooth adapter and walks the devices connected at that
 * moment. It then closes the proxy, so only the devices present at that single callback are
 * handled. Melvivan HID devices go to service.connect, and other whitelisted names turn on
 * hidReader. Nothing here tracks devices that connect later; onServiceDisconnected has no work,
 * since the proxy is already closed by then.
 */
package com.solrira.controller;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;

import java.util.List;

/**
 * One-shot scan of the devices already connected to a profile. Melvivan HID devices connect as type
 * 3, and whitelisted others enable HID reading.
 */
final class ProfileServiceListener implements BluetoothProfile.ServiceListener {
    final ControllerService service;
    final Context context;
    final BluetoothAdapter adapter;


    ProfileServiceListener(ControllerService controllerService, Context context, BluetoothAdapter bluetoothAdapter) {
        service = controllerService;
        this.context = context;
        adapter = bluetoothAdapter;
    }

    /**
     * getConnectedDevices on a profile proxy needs API level 18.
     */
    @TargetApi(18)
    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy) {
        List<BluetoothDevice> deviceList = proxy.getConnectedDevices();
        // A null list is only logged, but the proxy is still closed below.
        if (deviceList != null) {
            MelvivanLog.i("连接的个数：" + deviceList.size());
            for (BluetoothDevice device : deviceList) {
                MelvivanLog.i("name:" + device.getName() + "  mac:" + device.getAddress());
                if (DeviceNameUtils.isMelvivanHidDevice(device)) {
                    // Type 3 marks devices found already connected at scan time, as opposed to the
                    // broadcast-driven types 1 and 2.
                    service.connect(context, device, 3);
                } else if (!service.hidReader.isHidEnable() && DeviceNameUtils.isWhite(device.getName(), context)) {
                    service.hidReader.setHidEnable(true);
                }
            }
        } else {
            MelvivanLog.w("no device connected");
        }
        // The proxy is released after this one pass, whether or not any device was found.
        adapter.closeProfileProxy(profile, proxy);
    }

    @Override
    public final void onServiceDisconnected(int profile) {
    }
}
