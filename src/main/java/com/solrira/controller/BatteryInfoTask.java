package com.solrira.controller;

/**
 * Reports keycodeDown as battery info for device idx. It is skipped when no listener is set.
 */
final class BatteryInfoTask implements Runnable {

	BatteryInfoTask(ControllerService.ControllerRelay parentTask, int idx, int keycodeDown
			) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.keycodeDown = keycodeDown;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int keycodeDown;

	@Override
	public final void run() {
		if (parentTask.service.listener != null) {
			parentTask.service.listener.batteryInfo(idx,
					keycodeDown);
		}
	}
}
