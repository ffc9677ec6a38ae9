package com.melvivan.touch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.melvivan.touch.touch.Touch;
import com.melvivan.util.Constants;
import com.solrira.controller.ControllerService;
import com.solrira.controller.HidProNReader;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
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

    /**
     * ControllerService is a process singleton that keeps the Application of the test that started
     * it: start it afresh as the app does, as a new process would (its HID reader's port closed first).
     */
    public static void startControllerService(Application app) throws Exception {
        Field instance = ControllerService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ControllerService old = (ControllerService) instance.get(null);
        if (old != null && old.getHidReader() != null) {
            Field running = HidProNReader.class.getDeclaredField("running");
            running.setAccessible(true);
            running.set(old.getHidReader(), false);
            Field socket = HidProNReader.class.getDeclaredField("socket");
            socket.setAccessible(true);
            Closeable s = (Closeable) socket.get(old.getHidReader());
            if (s != null) {
                s.close();
            }
        }
        instance.set(null, null);
        Field initialized = ControllerService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ControllerService.init(app, android.R.drawable.arrow_up_float);
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
