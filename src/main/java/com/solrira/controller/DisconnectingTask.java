/*
 * Forwards a disconnecting event with index, address and name to the service listener; the
 * listener is looked up at run time and must be set by then.
 */
package com.solrira.controller;

final class DisconnectingTask implements Runnable {

	DisconnectingTask(ControllerService.ControllerRelay parentTask,
			int idx, String address, String name) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.address = address;
		this.name = name;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final String address;
	final String name;

	@Override
	public final void run() {
		parentTask.service.listener.onDisconnecting(idx,
				address, name);
	}
}
