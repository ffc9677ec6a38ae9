package com.melvivan.touch;

import android.os.Environment;

import com.melvivan.touch.touch.Touch;
import com.melvivan.util.Constants;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

/**
 * Test support doing the host's part: gives the touch server free ports through touch.props, runs
 * the am stand-in and, when asked, starts EchoServer.main on a thread as app_process would.
 */
public class TouchServerRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        File props = new File(Constants.FILE_TOUCH_PROPS);
        props.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(props)) {
            w.write(Constants.NAME_TOUCH_SERVICE_DATA_PORT + "=" + freePort() + "\n"
                    + Constants.NAME_TOUCH_SERVICE_CONTROL_PORT + "=" + freePort() + "\n");
        }
        ActivityManagerStandIn.start(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        EchoServer.shutdown();
        Touch.getInstance().disconnect();
        try {
            ActivityManagerStandIn.stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void startServer() throws Exception {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                EchoServer.main(new String[]{"1"});
            }
        });
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 5000;
        while (!TouchSupporter.isServerRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (or 5 s pass). */
    public static boolean idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
