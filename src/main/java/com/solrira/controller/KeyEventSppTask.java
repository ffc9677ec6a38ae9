/*
 * Delivers a key event from an SPP device to the service listener, converting sppKeyCode with
 * KeyCode.spp2HJ first, and drops the event when no listener is set.
 */
package com.solrira.controller;

import com.solrira.constants.KeyCode;
import com.solrira.utils.MelvivanLog;

final class KeyEventSppTask implements Runnable {

	KeyEventSppTask(ControllerService.ControllerRelay parentTask, int idx, int action,
			int sppKeyCode, int index, int source) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.action = action;
		this.sppKeyCode = sppKeyCode;
		this.index = index;
		this.source = source;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final int action;
	final int sppKeyCode;
	final int index;
	final int source;

	@Override
	public final void run() {
		if (parentTask.service.listener != null) {
			// The log shows the converted code, the same value handed to onKey.
			MelvivanLog
			        .i("mlistener onKey--id:" + idx + " action:" + action + " keycode:"
			                + KeyCode.spp2HJ(sppKeyCode));
			parentTask.service.listener.onKey(idx, action,
					KeyCode.spp2HJ(sppKeyCode), index, source);
		}
	}
}
