/*
 * Delivers a key event to the service listener with its key code passed through unchanged; when no
 * listener is set the event is dropped without logging.
 */
package com.solrira.controller;

import com.solrira.utils.MelvivanLog;

final class KeyEventTask implements Runnable {

	KeyEventTask(ControllerService.ControllerRelay parentTask, int idx, int action,
			int keycode, int index, int source) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.action = action;
		this.keycode = keycode;
		this.index = index;
		this.source = source;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int action;
	final int keycode;
	final int index;
	final int source;

	@Override
	public final void run() {
		// The listener is checked when the task runs, not when it was created.
		if (parentTask.service.listener != null) {
			MelvivanLog.i("mlistener onKey--id:" + idx + " action:" + action
			        + " keycode:" + keycode);
			parentTask.service.listener.onKey(idx, action,
					keycode, index, source);
		}
	}
}
