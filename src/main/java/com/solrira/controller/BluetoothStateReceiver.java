/*
 * Routes system Bluetooth broadcasts into ControllerService: ACL connects and disconnects,
 * input-profile state changes and bond state changes. Melvivan HID devices are connected through
 * service.connect with a type code that depends on which broadcast announced them. Other devices
 * whose names pass DeviceNameUtils.isWhite turn on HID reading and are reported to hidListener.
 * Bond changes are only logged.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;

final class BluetoothStateReceiver extends BroadcastReceiver {
    final ControllerService service;

    BluetoothStateReceiver(ControllerService controllerService) {
        service = controllerService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice remoteDevice;
        String action = intent.getAction();
        // Melvivan HID devices that are not new BLE connect here as type 1. New BLE devices wait
        // for the input-profile broadcast below.
        if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            MelvivanLog.i(remoteDevice.getName() + " ACTION_ACL_CONNECTED  address:" + remoteDevice.getAddress());
            if (DeviceNameUtils.isMelvivanHidDevice(remoteDevice)) {
                if (!DeviceNameUtils.isNewBle(remoteDevice.getName())) {
                    service.connect(context, remoteDevice, 1);
                }
            } else if (!service.hidReader.isHidEnable() && DeviceNameUtils.isWhite(remoteDevice.getName(), context)) {
                service.hidReader.setHidEnable(true);
            }
            // The condition holds only when hidListener is set and the device name is whitelisted.
            if (!(service.hidListener == null || !DeviceNameUtils.isWhite(remoteDevice.getName(), context) || service.hidListener == null)) {
                service.hidListener.onHidConnected(remoteDevice);
            }
        } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            MelvivanLog.i(remoteDevice.getName() + " ACTION_ACL_DISCONNECTED  address:" + remoteDevice.getAddress());
            if (DeviceNameUtils.isMelvivanHidDevice(remoteDevice) && service.isDeviceConnected(remoteDevice)) {
                // disconnectDevice is called again each time it returns true, so the loop ends on
                // its first false result.
                while (service.disconnectDevice(context, remoteDevice)) {
                }
            }
            if (service.hidListener != null && DeviceNameUtils.isWhite(remoteDevice.getName(), context)) {
                service.hidListener.onHidDisconnected(remoteDevice);
            }
        } else if (action.equals("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")) {
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            MelvivanLog.w("state=" + state + ",device=" + remoteDevice + ",name=" + remoteDevice.getName());
            if (state == BluetoothProfile.STATE_CONNECTED) {
                if (DeviceNameUtils.isNewBle(remoteDevice.getName())) {
                    service.connect(context, remoteDevice, 2);
                }
            }
        }
        // This is a separate if, not part of the chain above. Each bond state only logs, and an
        // unknown state or a missing extra (-1) does nothing.
        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            remoteDevice.getName();
            switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                case BluetoothDevice.BOND_NONE:
                    MelvivanLog.i("BOND_NONE 删除配对" + remoteDevice);
                    return;
                case BluetoothDevice.BOND_BONDING:
                    MelvivanLog.i("BOND_BONDING 正在配对" + remoteDevice);
                    return;
                case BluetoothDevice.BOND_BONDED:
                    MelvivanLog.i("BOND_BONDED 配对成功" + remoteDevice);
                    return;
                default:
            }
        }
    }
}
