package com.melvivan.touch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvivan.touch.touch.Touch;
import com.melvivan.util.Utils;

/**
 * Keeps Touch linked to the touch server while it runs: links up when the server answers, and
 * drops the link (status disconnected) when it stops answering.
 */
public class ConnectionService extends Service {
    static final long PERIOD_MS = 1000;
    private volatile boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        boolean server = TouchSupporter.isServerRunning();
                        if (server && !Touch.getConnStatus()) {
                            Touch.getInstance().connect();
                        } else if (!server && Touch.getConnStatus()) {
                            Touch.getInstance().disconnect();
                        }
                        Utils.sleep(PERIOD_MS);
                    }
                }
            }, "ConnectionService").start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        Touch.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
