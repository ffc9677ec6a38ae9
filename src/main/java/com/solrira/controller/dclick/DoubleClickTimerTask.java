/*
 * Timer tick for DoubleClkTranslator: once the armed wait since the last press exceeds dbclkTime,
 * it feeds timeout action 2 into handleInput and disarms itself.
 */
package com.solrira.controller.dclick;

import java.util.TimerTask;

final class DoubleClickTimerTask extends TimerTask {

	DoubleClickTimerTask(DoubleClkTranslator translator) {
		this.translator = translator;
	}

	final DoubleClkTranslator translator;

	@Override
	public final void run() {
		if (translator.timerEnable)
			if (System.currentTimeMillis() - translator.lastdown > translator.dbclkTime) {
				translator.handleInput(2);
				translator.timerEnable = false;
			}
	}

}
