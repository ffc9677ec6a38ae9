package com.melvivan.util;

/**
 * The one setting for the address of the app's servers: every server URL in the code is built from
 * {@link #at(int)}, keeping the port, path and parameters the code names. It points at this machine
 * (127.0.0.1) unless the system property {@code melvivan.server} names another host; a port the code
 * names can be served on another one through {@code melvivan.server.port.<port>} (the stand-in server
 * in stubs/ sets these when it binds free ports).
 */
public final class ServerAddress {
    private ServerAddress() {
    }

    /** "http://host:port" for a port the code names ("http://host" for 80). */
    public static String at(int port) {
        String host = System.getProperty("melvivan.server", "127.0.0.1");
        int real = Integer.parseInt(System.getProperty("melvivan.server.port." + port, String.valueOf(port)));
        return "http://" + host + (real == 80 ? "" : ":" + real);
    }
}
