package com.melvivan.touch;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the device's activity manager behind the shell tool `am` (src/test/device/am, on
 * the PATH of the test run): "am broadcast -a ACTION [--ei KEY INT] [--es KEY TEXT]" becomes
 * context.sendBroadcast. It listens on a loopback port that it writes to $AM_STANDIN_PORT_FILE.
 */
public class ActivityManagerStandIn {
    private static ServerSocket socket;

    public static synchronized void start(final Context context) throws Exception {
        stop();
        final ServerSocket s = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        socket = s;
        try (FileWriter w = new FileWriter(new File(System.getenv("AM_STANDIN_PORT_FILE")))) {
            w.write(String.valueOf(s.getLocalPort()));
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try (Socket c = s.accept()) {
                        handle(context, readAll(c.getInputStream()).split("\0"));
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        }, "am");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stop() throws Exception {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void handle(Context context, String[] args) {
        if (args.length == 0 || !"broadcast".equals(args[0])) {
            return;
        }
        Intent intent = new Intent();
        for (int i = 1; i + 1 < args.length; i++) {
            if ("-a".equals(args[i])) {
                intent.setAction(args[++i]);
            } else if ("--ei".equals(args[i]) && i + 2 < args.length) {
                intent.putExtra(args[i + 1], Integer.parseInt(args[i + 2]));
                i += 2;
            } else if ("--es".equals(args[i]) && i + 2 < args.length) {
                intent.putExtra(args[i + 1], args[i + 2]);
                i += 2;
            }
        }
        context.sendBroadcast(intent);
    }
}
