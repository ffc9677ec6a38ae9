package com.tencent.tpgbox.dex_ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game-box host (outside program, served by no registry) whose static members the
 * plug-in calls by reflection: it keeps each module's message handler and hands host messages to them
 * (text under the "msg" key), and tracks whether its floating icon shows and whether a plug-in holds
 * control.
 */
public class TPGBox {

	private static final Map<String, Handler> sHandlers = new HashMap<String, Handler>();
	private static boolean sIconShown;
	private static boolean sControlTaken;

	public static void registAsyncUIMsgHandler(String module, Handler handler) {
		sHandlers.put(module, handler);
	}

	// Hands a host message ("sys:frontend", "sys:backend") to every registered module.
	public static void postMsg(String text) {
		for (Handler handler : sHandlers.values()) {
			Bundle data = new Bundle();
			data.putString("msg", text);
			Message msg = handler.obtainMessage();
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	public static void sendCmd(String cmd, Handler replyTo) {
		// The stand-in host runs no plug-in commands.
	}

	public static void showIcon() {
		sIconShown = true;
	}

	public static void showMainMenu() {
		sIconShown = false;
	}

	public static void acuireLastPluginIndex() {
		sControlTaken = true;
	}

	public static void releaseLastPluginIndex() {
		sControlTaken = false;
	}

	public static boolean isIconShown() {
		return sIconShown;
	}

	public static boolean isControlTaken() {
		return sControlTaken;
	}
}
