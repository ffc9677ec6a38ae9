package com.tencent.tpgbox.dex_ui;

import android.content.Context;

/**
 * Example of the game-box host's part (the host is an outside program): it loads the plug-in's entry
 * class by name with the host's context, lets it show its menu, and tells it when the game comes to
 * the front or goes to the back.
 */
public class ExampleHost {

	private final Object plugin;

	public ExampleHost(Context context) throws Exception {
		plugin = Class.forName("melvivan.demo.DemoUIMgr").getConstructor(Context.class).newInstance(context);
	}

	public void showPlugin() throws Exception {
		plugin.getClass().getMethod("show").invoke(plugin);
	}

	public void gameToFront() {
		TPGBox.postMsg("sys:frontend");
	}

	public void gameToBack() {
		TPGBox.postMsg("sys:backend");
	}
}
