package com.tencent.tpgbox.dex_ui.melvivan;

/**
 * Stand-in for the game-box host's callback interface (outside program, served by no registry): the
 * window through which a plug-in sets its touch map.
 */
public interface ITPGTouchWindow {
	void startMapSet();

	// frontValue -2000 asks the window to take its overlay down.
	void dealMapSet(int frontValue);
}
