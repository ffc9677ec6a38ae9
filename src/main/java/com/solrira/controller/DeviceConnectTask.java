/*
 * Builds the SppDevice subclass that matches a type code and connects it. The system device is
 * first mapped through DeviceNameUtils.parseSppDevice and wrapped in ImprovedBluetoothDevice.
 * Every failure reaches controllerRelay.onError with code 101.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;

import com.solrira.utils.DeviceNameUtils;

final class DeviceConnectTask implements Runnable {
    final ControllerService service;
    final int type;
    final BluetoothDevice device;
    final int controllerId;

    DeviceConnectTask(ControllerService controllerService, int type, BluetoothDevice bluetoothDevice, int controllerId) {
        service = controllerService;
        this.type = type;
        this.device = bluetoothDevice;
        this.controllerId = controllerId;
    }

    @Override
    public final void run() {
        SppDevice sppDevice;
        try {
            // Type 2 builds SppProN, type 4 SppTT, type 1 SppM2, and any other value SppC1.
            if (type == 2) {
                sppDevice = new SppProN(new ImprovedBluetoothDevice(DeviceNameUtils.parseSppDevice(device)), device.getName(), controllerId);
            } else if (type == 4) {
                // Only the TT pad gets the service's touch relay and its default pad type, through
                // chained setters.
                sppDevice = new SppTT(new ImprovedBluetoothDevice(DeviceNameUtils.parseSppDevice(device)), device.getName(), controllerId).setTouchPadListener(service.touchPadRelay).setDefType(service.padType);
            } else if (type == 1) {
                sppDevice = new SppM2(new ImprovedBluetoothDevice(DeviceNameUtils.parseSppDevice(device)), device.getName(), controllerId);
            } else {
                sppDevice = new SppC1(new ImprovedBluetoothDevice(DeviceNameUtils.parseSppDevice(device)), device.getName(), controllerId);
            }
            // The listener is attached before connectDevice, so events raised while connecting
            // already reach the relay.
            sppDevice.setListener(service.controllerRelay);
            if (!sppDevice.connectDevice()) {
                service.controllerRelay.onError(controllerId, sppDevice.getAddress(), device.getName(), 101, "连接失败：无法建立连接");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            service.controllerRelay.onError(controllerId, device.getAddress(), device.getName(), 101, "连接失败:无法获取socket");
        }
    }
}
