/*
 * Stops the LE scan tied to the given callback on the service's Bluetooth adapter; the callback
 * must be the instance the scan was started with.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothAdapter;

/**
 * 停止LE扫描
 */
final class StopScanTask implements Runnable {
	StopScanTask(ControllerService controllerService,
			BluetoothAdapter.LeScanCallback callback) {
		this.controllerService = controllerService;
		this.callback = callback;
	}

	final ControllerService controllerService;
	final BluetoothAdapter.LeScanCallback callback;

	@Override
	public final void run() {
		controllerService.bluetoothAdapter.stopLeScan(callback);
	}
}
