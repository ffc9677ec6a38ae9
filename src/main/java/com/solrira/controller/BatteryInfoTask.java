package com.solrira.controller;

/**
 * Reports percent as battery info for device idx. It is skipped when no listener is set.
 */
final class BatteryInfoTask implements Runnable {

	BatteryInfoTask(ControllerService.ControllerRelay parentTask, int idx, int percent
			) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.percent = percent;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int percent;

	@Override
	public final void run() {
		if (parentTask.service.listener != null) {
			parentTask.service.listener.batteryInfo(idx,
					percent);
		}
	}
}
