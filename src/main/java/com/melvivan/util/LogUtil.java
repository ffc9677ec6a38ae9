package com.melvivan.util;

/**
 * printf-style logs, written through TgLogger's format logs.
 */
public class LogUtil {

    public static void d(String tag, String fmt, Object... args) {
        TgLogger.debugFormat(tag, fmt, args);
    }

    public static void v(String tag, String fmt, Object... args) {
        TgLogger.verboseFormat(tag, fmt, args);
    }
}
