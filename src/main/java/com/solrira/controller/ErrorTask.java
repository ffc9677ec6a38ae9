/*
 * Carries one error report (device index, address, name, numeric code and message) and hands it to
 * the service listener's onError when run; the listener must be set at that point.
 */
package com.solrira.controller;

final class ErrorTask implements Runnable {

	ErrorTask(ControllerService.ControllerRelay parentTask,
			int idx, String address, String name, int errorCode, String err) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.errorCode = errorCode;
		this.address = address;
		this.name = name;
        this.err = err;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int errorCode;
	final String address;
	final String name;
    final String err;

	@Override
	public final void run() {
		parentTask.service.listener.onError(idx,
				address, name, errorCode, err);
	}
}
