package com.solrira.controller;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Records what reaches the app's ControllerListener, and whether it came on the main thread. */
class Recorder implements ControllerListener {
    final List<String> events = new CopyOnWriteArrayList<>();
    volatile boolean offMainThread;

    /** ControllerService is a process singleton; each test starts it afresh, as a new process would. */
    static void resetControllerService() throws Exception {
        Field instance = ControllerService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ControllerService old = (ControllerService) instance.get(null);
        if (old != null && old.hidReader != null) {
            Field running = HidProNReader.class.getDeclaredField("running");
            running.setAccessible(true);
            running.set(old.hidReader, false);
            Field socket = HidProNReader.class.getDeclaredField("socket");
            socket.setAccessible(true);
            java.net.DatagramSocket s = (java.net.DatagramSocket) socket.get(old.hidReader);
            if (s != null) s.close();
            Field reader = ControllerService.class.getDeclaredField("readerThread");
            reader.setAccessible(true);
            Thread thread = (Thread) reader.get(old);
            for (int i = 0; thread.isAlive() && i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle(); // its last error report goes through the main thread
                thread.join(5);
            }
        }
        instance.set(null, null);
        Field initialized = ControllerService.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        ControllerService.getControllerService();
        await(() -> ControllerService.getControllerService().handler != null);
    }

    /** Runs the main looper until the condition holds (background threads run meanwhile). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    boolean has(String event) {
        return events.contains(event);
    }

    private void add(String event) {
        if (Looper.myLooper() != Looper.getMainLooper()) offMainThread = true;
        events.add(event);
    }

    @Override public void onMouse(int id, int dx, int dy) { add("wheel " + dx); }
    @Override public void onMouse(int id, int dx, int dy, int source) { add("mouse " + dx + "," + dy); }
    @Override public void onKey(int id, int action, int code, int a, int source) { add("key " + action + " " + code); }
    @Override public void onMotion(int id, float[] f, int[] v, int w, int h) { add("motion " + v[0] + "," + v[1] + "," + v[2] + "," + v[3]); }
    @Override public void batteryInfo(int id, int level) { add("battery " + level); }
    @Override public void onConnected(int id, String address, String name, MelvivanDevice d) { add("connected " + address + " " + d.getDeviceType()); }
    @Override public void onConnecting(int id, String address, String name, int state) { add("connecting"); }
    @Override public void onDisconnected(int id, String address, String name) { add("disconnected " + address); }
    @Override public void onDisconnecting(int id, String address, String name) { add("disconnecting"); }
    @Override public void onError(int id, String address, String name, int code, String msg) { add("error " + code); }
    @Override public void onDpiChange(int id, int step, int dpi) { add("dpi " + step); }
}
