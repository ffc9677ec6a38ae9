package com.melvivan.touch;

import com.melvivan.util.Utils;

/**
 * Watches whether the touch server is online and reports each change.
 */
public class Leo {
    public interface MyCallBack {
        void onNewStatus(boolean newStatus);
    }

    static final long PERIOD_MS = 1000;
    private static MyCallBack callBack;
    private static Thread watcher;
    private static boolean online;

    public static void setCallBack(MyCallBack cb) {
        callBack = cb;
    }

    public static synchronized void init() {
        if (watcher != null) {
            return;
        }
        watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    boolean now = TouchSupporter.isServerRunning();
                    if (now != online) {
                        online = now;
                        MyCallBack cb = callBack;
                        if (cb != null) {
                            cb.onNewStatus(now);
                        }
                    }
                    Utils.sleep(PERIOD_MS);
                }
            }
        }, "Leo");
        watcher.setDaemon(true);
        watcher.start();
    }
}
