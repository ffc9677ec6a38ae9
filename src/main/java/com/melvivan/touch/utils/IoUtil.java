package com.melvivan.touch.utils;

import java.io.Closeable;

/**
 * Closes a stream quietly.
 */
public class IoUtil {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtils.logInfo("close: " + e);
            }
        }
    }
}
