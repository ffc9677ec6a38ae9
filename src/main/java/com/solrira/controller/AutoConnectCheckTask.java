/*
 * Decides whether a Bluetooth device still needs an automatic connection and, if so, hands the
 * work to AutoConnectThread, which calls ControllerService.createDevice with true as the final
 * argument. Nothing happens once scanState.value is true, or when any device already held in
 * controllerService.devices matches the target address.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.solrira.bluetooth_ble.utils.VarBoolean;
import com.solrira.i.MelvivanDevice;
import com.solrira.utils.MelvivanLog;

import java.util.Iterator;

final class AutoConnectCheckTask implements Runnable {
	AutoConnectCheckTask(ControllerService controllerService,
			VarBoolean scanState, BluetoothDevice btDevice,
			Context context) {
		this.controllerService = controllerService;
		this.scanState = scanState;
		this.btDevice = btDevice;
		this.context = context;
	}

	final ControllerService controllerService;
	final VarBoolean scanState;
	final BluetoothDevice btDevice;
	final Context context;

	@Override
	public final void run() {
		// 查找已连接的设备中是否有要连接的设备，没有的话再连
		if (!scanState.value) {
			// Stays true only if no held device matches; the loop breaks on the first match.
			boolean noLeDeviceFound = true;
			Iterator<MelvivanDevice> devicesIterator = controllerService.devices
					.iterator();
			while (devicesIterator.hasNext()) {
				MelvivanDevice melvivanDevice = devicesIterator.next();
				if (controllerService.addressMatches(
						btDevice.getAddress(),
						melvivanDevice.getAddress())) {
					MelvivanLog.e("already connected   will not auto connectBle");
					noLeDeviceFound = false;
					break;
				}
			}
			// 没有已连接的le设备 再次连接
			if (noLeDeviceFound) {
				MelvivanLog
						.e("unknown error:-------------------------------------------no LeDevice found,will auto connectBle...");
				// The connection runs on a new thread, so this Runnable returns as soon as it is
				// started.
				AutoConnectThread connectThread = new AutoConnectThread(this);
				connectThread.start();
			}
		}

	}
}
