package com.melvivan.touch;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.melvivan.util.Constants;
import com.melvivan.util.Logger;
import com.melvivan.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The touch server, started by Constants.COMMAND_TOUCH_SERVICE through app_process (argument: the
 * index into Constants.PROCESS_TOUCH naming the process). It takes the lines of Touch on the data
 * port ("d id x y", "m id x y", "u id") and injects them as one multi-pointer touch screen through
 * InputManager.injectInputEvent. The control port answers "ping" with "ok". It tells the app it is
 * up and alive with am broadcasts.
 */
public class EchoServer {
    public static final String TAG = "EchoServer";
    static final String COMMAND_HINIT_STATUS = "am broadcast -a com.melvivan.action.HINIT_STATUS";
    static final String COMMAND_HSERVER_FOUND = "am broadcast -a com.melvivan.action.MELVIVAN_HSERVER_FOUND";
    static final long HEARTBEAT_MS = 5000;

    private static EchoServer server;

    private ServerSocket dataSocket;
    private ServerSocket controlSocket;
    private volatile boolean running;
    private Object inputManager;
    private Method injectMethod;
    private long downTime;
    /** Pointers down, in the order they went down: {id, x, y}. */
    private final List<int[]> pointers = new ArrayList<>();

    public static void main(String[] args) {
        int index = args.length > 0 ? Integer.parseInt(args[0]) : Constants.INDEX_PROCESS_TOUCH_NOROOT;
        Utils.setArgV0(Constants.PROCESS_TOUCH[index]);
        try {
            server = new EchoServer();
            server.serve();
        } catch (Exception e) {
            Utils.notifyErrors(TAG, "touch server stopped: " + e);
        }
    }

    /**
     * Closes the ports of the server started by main.
     */
    public static void shutdown() {
        EchoServer s = server;
        if (s != null) {
            s.running = false;
            close(s.dataSocket);
            close(s.controlSocket);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    void serve() throws Exception {
        Class<?> clazz = Class.forName("android.hardware.input.InputManager");
        inputManager = clazz.getMethod(Constants.METHOD_GET_INSTANCE).invoke(null);
        injectMethod = clazz.getMethod(Constants.METHOD_INJECT_INPUT_EVENT, InputEvent.class, int.class);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        dataSocket = new ServerSocket(Utils.getTouchDataPort(), 8, loopback);
        controlSocket = new ServerSocket(Utils.getTouchControlPort(), 8, loopback);
        running = true;
        startThread(new Runnable() {
            @Override
            public void run() {
                acceptControl();
            }
        });
        startThread(new Runnable() {
            @Override
            public void run() {
                Utils.broadcast(Constants.COMMAND_TOUCH_ACTION_CHANGED + Constants.STATE_RUNNING);
                Utils.broadcast(COMMAND_HINIT_STATUS);
                while (running) {
                    Utils.broadcast(COMMAND_HSERVER_FOUND);
                    SystemClock.sleep(HEARTBEAT_MS);
                }
            }
        });
        Logger.e(TAG, Constants.TIPS_TOUCH_SERVICE_OK);
        while (running) {
            final Socket client;
            try {
                client = dataSocket.accept();
            } catch (Exception e) {
                break;
            }
            startThread(new Runnable() {
                @Override
                public void run() {
                    readTouches(client);
                }
            });
        }
    }

    private static void startThread(Runnable r) {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        t.start();
    }

    private void acceptControl() {
        while (running) {
            try (Socket client = controlSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                OutputStream out = client.getOutputStream();
                String line;
                while ((line = in.readLine()) != null) {
                    if ("ping".equals(line.trim())) {
                        out.write("ok\n".getBytes("UTF-8"));
                        out.flush();
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "control: " + e);
            }
        }
    }

    private void readTouches(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split(" ");
                try {
                    int id = Integer.parseInt(f[1]);
                    if ("d".equals(f[0])) {
                        touch(0, id, Integer.parseInt(f[2]), Integer.parseInt(f[3]));
                    } else if ("m".equals(f[0])) {
                        touch(1, id, Integer.parseInt(f[2]), Integer.parseInt(f[3]));
                    } else if ("u".equals(f[0])) {
                        touch(2, id, 0, 0);
                    }
                } catch (RuntimeException e) {
                    Logger.e(TAG, "bad line: " + line);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "data: " + e);
        } finally {
            close(client);
        }
    }

    /**
     * op 0 down, 1 move, 2 up. Builds the multi-pointer event of all fingers down and injects it.
     */
    private synchronized void touch(int op, int id, int x, int y) throws Exception {
        int index = -1;
        for (int i = 0; i < pointers.size(); i++) {
            if (pointers.get(i)[0] == id) {
                index = i;
            }
        }
        int action;
        if (op == 0) {
            if (index >= 0) {
                return;
            }
            pointers.add(new int[]{id, x, y});
            index = pointers.size() - 1;
            if (index == 0) {
                downTime = SystemClock.uptimeMillis();
                action = MotionEvent.ACTION_DOWN;
            } else {
                action = MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            }
        } else if (index < 0) {
            return;
        } else if (op == 1) {
            pointers.get(index)[1] = x;
            pointers.get(index)[2] = y;
            action = MotionEvent.ACTION_MOVE;
        } else {
            action = pointers.size() == 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_POINTER_UP | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        }
        int count = pointers.size();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = pointers.get(i)[0];
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers.get(i)[1];
            coords[i].y = pointers.get(i)[2];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        if (op == 2) {
            pointers.remove(index);
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        injectMethod.invoke(inputManager, event, 0);
    }
}
