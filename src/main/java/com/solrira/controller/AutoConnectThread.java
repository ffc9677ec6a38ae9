/*
 * Runs the connection AutoConnectCheckTask decided on, using that task's service, context and
 * device, with the device's own Bluetooth name as the name.
 */
package com.solrira.controller;

final class AutoConnectThread extends Thread {

	AutoConnectThread(AutoConnectCheckTask parentTask) {
		this.parentTask = parentTask;
	}

	final AutoConnectCheckTask parentTask;

	@Override
	public final void run() {
		super.run();
		parentTask.controllerService.createDevice(parentTask.context, parentTask.btDevice,
		        parentTask.btDevice.getName(), true);
	}

}
