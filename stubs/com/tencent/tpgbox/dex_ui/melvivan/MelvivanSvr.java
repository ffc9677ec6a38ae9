package com.tencent.tpgbox.dex_ui.melvivan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game-box host's touch service (outside program, served by no registry), which the
 * plug-in reaches by reflection: it keeps the touch windows plug-ins register, which app's game is in
 * front, and which apps finished setting their touch map.
 */
public class MelvivanSvr implements ITPGTouchManager {

	private static final MelvivanSvr sManager = new MelvivanSvr();
	private static final Map<String, ITPGTouchWindow> sWindows = new HashMap<String, ITPGTouchWindow>();

	private String frontApp;
	private final Set<String> mapSetApps = new HashSet<String>();

	public static void addTouchWindowHandler(String app, ITPGTouchWindow window) {
		sWindows.put(app, window);
	}

	public static MelvivanSvr getTPGTouchManager() {
		return sManager;
	}

	public void goFrontEnd(String app) {
		frontApp = app;
	}

	public void goBackEnd(String app) {
		if (app.equals(frontApp)) {
			frontApp = null;
		}
	}

	public String getFrontApp() {
		return frontApp;
	}

	public void stopMapSet(String app) {
		mapSetApps.add(app);
	}

	public boolean isMapSet(String app) {
		return mapSetApps.contains(app);
	}
}
