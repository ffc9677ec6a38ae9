package com.solrira.controller;

import com.solrira.utils.MelvivanLog;

/**
 * Passes a key event to the listener with the code unchanged, unlike KeyEventSppTask.
 */
final class KeyEventTask implements Runnable {

	KeyEventTask(ControllerService.ControllerRelay parentTask, int idx, int keycodeDown,
			int keycode, int i, int j) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.keycodeDown = keycodeDown;
		this.keycode = keycode;
		x = i;
		y = j;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int keycodeDown;
	final int keycode;
	final int x;
	final int y;

	@Override
	public final void run() {
		// The event is dropped when no listener is set.
		if (parentTask.service.listener != null) {
			MelvivanLog.i("mlistener onKey--id:" + idx + " action:" + keycodeDown
			        + " keycode:" + keycode);
			parentTask.service.listener.onKey(idx, keycodeDown,
					keycode, x, y);
		}
	}
}
