package com.melvivan.touch.touch;

import com.melvivan.touch.listener.TouchConnCallback;
import com.melvivan.util.Logger;
import com.melvivan.util.Utils;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the touch server (EchoServer): fingers go down, move and up in screen pixels. Each call
 * is one text line on the data port ("d id x y", "m id x y", "u id"), written in order on one
 * sender thread so that callers on the main thread never touch the network.
 */
public class Touch {
    public static final String TAG = "Touch";
    public static final int MAX_FINGERS = 10;

    /** The point type of a layout: A for pointType 1, B otherwise. */
    public enum Mode {A, B}

    private static Touch instance;
    private static volatile boolean connected = false;
    private static TouchConnCallback connCallback;

    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final boolean[] fingers = new boolean[MAX_FINGERS];
    private Socket socket;
    private OutputStream out;
    private Mode mode = Mode.B;

    public static synchronized Touch getInstance() {
        if (instance == null) {
            instance = new Touch();
        }
        return instance;
    }

    public static boolean getConnStatus() {
        return connected;
    }

    public static void setConnCallback(TouchConnCallback callback) {
        connCallback = callback;
    }

    private static void setStatus(boolean status) {
        if (connected != status) {
            connected = status;
            Logger.e(TAG, "connected: " + status);
            TouchConnCallback callback = connCallback;
            if (callback != null) {
                callback.onNewStatus(status);
            }
        }
    }

    /**
     * Opens the link to the server on the data port (blocking; not on the main thread). True when
     * the link is up.
     */
    public synchronized boolean connect() {
        if (socket != null) {
            return true;
        }
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), Utils.getTouchDataPort()), 1000);
            s.setTcpNoDelay(true);
            socket = s;
            out = s.getOutputStream();
            setStatus(true);
        } catch (Exception e) {
            Logger.e(TAG, "connect failed: " + e);
            setStatus(false);
        }
        return socket != null;
    }

    /**
     * Closes the link; the status falls to disconnected.
     */
    public synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        socket = null;
        out = null;
        setStatus(false);
    }

    private void send(final String line) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (Touch.this) {
                    if (socket == null && !connect()) {
                        return;
                    }
                    try {
                        out.write((line + "\n").getBytes("UTF-8"));
                        out.flush();
                    } catch (Exception e) {
                        Logger.e(TAG, "send failed: " + e);
                        disconnect();
                    }
                }
            }
        });
    }

    /**
     * Puts a finger down at (x,y); returns its id for move and up, or -1 when all are down.
     */
    public int down(int x, int y) {
        int finger = -1;
        synchronized (fingers) {
            for (int i = 0; i < MAX_FINGERS; i++) {
                if (!fingers[i]) {
                    fingers[i] = true;
                    finger = i;
                    break;
                }
            }
        }
        if (finger >= 0) {
            send("d " + finger + " " + x + " " + y);
        }
        return finger;
    }

    public void move(int finger, int x, int y) {
        if (finger >= 0 && finger < MAX_FINGERS && fingers[finger]) {
            send("m " + finger + " " + x + " " + y);
        }
    }

    public void up(int finger) {
        if (finger < 0 || finger >= MAX_FINGERS) {
            return;
        }
        synchronized (fingers) {
            if (!fingers[finger]) {
                return;
            }
            fingers[finger] = false;
        }
        send("u " + finger);
    }

    public void setT(Mode mode) {
        this.mode = mode;
    }

    public Mode getT() {
        return mode;
    }
}
