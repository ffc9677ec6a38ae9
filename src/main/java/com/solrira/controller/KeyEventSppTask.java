package com.solrira.controller;

import com.solrira.constants.KeyCode;
import com.solrira.utils.MelvivanLog;

/**
 * Delivers an SPP key event. The code is translated through KeyCode.spp2HJ for both the log and
 * the listener.
 */
final class KeyEventSppTask implements Runnable {

	KeyEventSppTask(ControllerService.ControllerRelay parentTask, int idx, int keycodeDown,
			int melvivanCode, int i, int j) {
		this.parentTask = parentTask;
		this.idx = idx;
		xKd = keycodeDown;
		hEC = melvivanCode;
		x = i;
		y = j;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int xKd;
	final int hEC;
	final int x;
	final int y;

	@Override
	public final void run() {
		// The event is dropped when no listener is set.
		if (parentTask.service.listener != null) {
			MelvivanLog
			        .i("mlistener onKey--id:" + idx + " action:" + xKd + " keycode:"
			                + KeyCode.spp2HJ(hEC));
			parentTask.service.listener.onKey(idx, xKd,
					KeyCode.spp2HJ(hEC), x, y);
		}
	}
}
