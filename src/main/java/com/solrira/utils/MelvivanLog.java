/*
 * Logging helpers whose d, e, i, v and w overloads prefix the message with the caller's class,
 * method and line while the enabled flag is set. The caller is found at a fixed depth in the
 * current thread's stack trace. So each public overload must be called directly from the code
 * being logged.
 */
package com.solrira.utils;

import java.util.Locale;

public class MelvivanLog {

    /**
     * Every prefixing overload reads this flag before the stack-trace lookup. When it is false,
     * they leave the message untouched.
     */
    private static boolean enabled = true;

    private static StackTraceElement getCallerElement() {
        // Index 4 counts Android's two runtime frames, this method and the public log method. A JVM
        // has one runtime frame, so a thread's run() calling a log method directly is the last
        // frame there.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Math.min keeps the index inside a short stack, so the last frame is returned instead of
        // throwing.
        return stack[Math.min(4, stack.length - 1)];
    }

    private static String formatElement(StackTraceElement stackTraceElement) {
        return String.format(Locale.CHINA, "%s.%s:%d", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber());
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (enabled) {
                    // No overload delegates to another, because the extra frame would shift the
                    // caller away from index 4.
                    msg = formatElement(getCallerElement()) + "--->" + msg;

        }
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void e(String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void i(String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void v(String tag, String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void v(String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void w(String tag, String msg, Throwable tr) {

        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }

    public static void w(String msg) {
        if (enabled) {
                    msg = formatElement(getCallerElement()) + "--->" + msg;
        }
    }
}
