/*
 * Checks whether a BLE connection attempt has come up and, if not, tears it down and, when SPP is
 * supported, retries the same device over SPP. sppDeviceType picks which SPP class wraps the
 * address from DeviceNameUtils.parseSppDevice, and the new device reports to
 * controllerService.controllerRelay. Failures go to that relay's onError with code 101.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;

import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;

final class BleFallbackConnectTask implements Runnable {

	BleFallbackConnectTask(ControllerService controllerService,
			BleDevice bleDevice, boolean sppSupport, int sppDeviceType,
			BluetoothDevice btDevice, int idx) {
		this.controllerService = controllerService;
		this.bleDevice = bleDevice;
		this.sppSupport = sppSupport;
		this.sppDeviceType = sppDeviceType;
		this.btDevice = btDevice;
		this.idx = idx;
	}
	final ControllerService controllerService;
	final BleDevice bleDevice;
	final boolean sppSupport;
	final int sppDeviceType;
	final BluetoothDevice btDevice;
	final int idx;

	@Override
	public final void run() {
		// A working BLE device is left alone.
		if (!bleDevice.isWorking()) {
			// The argument is true only when no SPP retry follows.
			bleDevice.disconnect(!sppSupport);
			MelvivanLog.e("BLE连接失败，切换SPP或断开连接");
			if (sppSupport) {
				try {
					SppDevice sppDevice;
					// Type 2 builds SppProN, 4 builds SppTT wired to the service's touch pad relay
					// and pad type, 1 builds SppM2, and any other value falls back to SppC1.
					if (sppDeviceType == 2) {
						SppProN sppProN = new SppProN(
								new ImprovedBluetoothDevice(
										DeviceNameUtils
												.parseSppDevice(this.btDevice)),
								btDevice.getName(), idx);
						sppDevice = sppProN;
					} else if (sppDeviceType == 4) {
						sppDevice = new SppTT(
												new ImprovedBluetoothDevice(
														DeviceNameUtils
																.parseSppDevice(btDevice)),
												btDevice.getName(), idx).setTouchPadListener(
																					controllerService.touchPadRelay).setDefType(controllerService.padType);
					} else if (sppDeviceType == 1) {
						sppDevice = new SppM2(
								new ImprovedBluetoothDevice(
										DeviceNameUtils
												.parseSppDevice(btDevice)),
								btDevice.getName(), idx);
					} else
					{
							sppDevice = new SppC1(
									new ImprovedBluetoothDevice(
											DeviceNameUtils.parseSppDevice(btDevice)),
									btDevice.getName(), idx);
					}
					sppDevice.setListener(controllerService.controllerRelay);

					// A false result from connectDevice is reported with the SPP device's own
					// address.
					if (!sppDevice.connectDevice())
						controllerService.controllerRelay.onError(
								idx,
								sppDevice.getAddress(),
								btDevice.getName(),
								101,
								"连接失败：无法建立连接");
				} catch (NullPointerException exception) {
					// This report uses btDevice's address, since sppDevice may never have been
					// assigned.
					exception.printStackTrace();
					controllerService.controllerRelay.onError(idx,
															btDevice.getAddress(),
															btDevice.getName(),
															101,
															"连接失败:无法获取socket");
				}
			}
		}
	}
}
