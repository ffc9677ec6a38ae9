package com.tencent.tpgbox.dex_ui.melvivan;

/**
 * Stand-in for the game-box host's touch manager interface (outside program, served by no registry).
 */
public interface ITPGTouchManager {
	void stopMapSet(String app);
}
