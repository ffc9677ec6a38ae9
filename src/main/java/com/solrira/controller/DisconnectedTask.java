/*
 * Forwards one disconnect event, with device index, address and name, to the service listener,
 * which is read when run is called and must be set by then.
 */
package com.solrira.controller;

final class DisconnectedTask implements Runnable {

	DisconnectedTask(ControllerService.ControllerRelay parentTask,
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
		parentTask.service.listener.onDisconnected(idx,
				address, name);
	}
}
