// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.LogUtils (no build without AndroidX is served):
// writes the given objects to the Android log, the first as the tag when more than one is given.
package com.blankj.utilcode.util;

import android.util.Log;

public class LogUtils {
    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    static void log(int priority, Object... contents) {
        if (contents == null || contents.length == 0) {
            return;
        }
        String tag = contents.length > 1 ? String.valueOf(contents[0]) : "LogUtils";
        StringBuilder msg = new StringBuilder();
        for (int i = contents.length > 1 ? 1 : 0; i < contents.length; i++) {
            Object o = contents[i];
            msg.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
            if (i < contents.length - 1) {
                msg.append(' ');
            }
        }
        Log.println(priority, tag, msg.toString());
    }
}
