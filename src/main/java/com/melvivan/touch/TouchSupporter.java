package com.melvivan.touch;

import android.content.Context;

import com.melvivan.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Brings the touch server up, or finds it running (started from a PC over adb, or earlier).
 */
public class TouchSupporter {
    public static final String TAG = TouchSupporter.class.getSimpleName();

    /**
     * Blocking (the caller runs it on its own thread); reports through the listener.
     */
    public static void startSupportService(Context context, SupportListener listener) {
        new SupportRunnable(context, listener).run();
    }

    /**
     * True when the server answers "ping" on its control port.
     */
    public static boolean isServerRunning() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), Utils.getTouchControlPort()), 500);
            s.setSoTimeout(1000);
            s.getOutputStream().write("ping\n".getBytes("UTF-8"));
            String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
            return "ok".equals(answer);
        } catch (Exception e) {
            return false;
        }
    }
}
