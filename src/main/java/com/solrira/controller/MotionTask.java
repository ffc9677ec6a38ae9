/*
 * Passes one motion sample (device index, float buffer, int bounds, word and source) to the
 * service listener's onMotion, or drops it when no listener is set; the arrays are passed on as
 * given, without copying.
 */
package com.solrira.controller;

final class MotionTask implements Runnable {

	MotionTask(ControllerService.ControllerRelay parentTask, int idx, float[] buf,
			int[] bounds, int word, int source) {
		this.parentTask = parentTask;
		this.idx = idx;
		this.buf = buf;
		this.bounds = bounds;
		this.word = word;
		this.source = source;
	}

	final ControllerService.ControllerRelay parentTask;
	final int idx;
	final float[] buf;
	final int[] bounds;
	final int word;
	final int source;

	@Override
	public final void run() {
		if (parentTask.service.listener != null) {
			parentTask.service.listener.onMotion(idx, buf, bounds,
					word, source);
		}
	}
}
