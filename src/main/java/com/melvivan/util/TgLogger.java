/*
 * Gates log calls by level without producing output. Each method lazily creates the shared
 * instance through init and compares its own fixed rank against logLevel: 5 for verbose and trace,
 * 4 for debug, 3 for info, 2 for warn and 1 for error. When the rank is at least logLevel, it
 * builds the tag TouchGenius/<clsName> and, for the Format variants, the formatted message.
 */
package com.melvivan.util;

/**
 * Builds the tag and message of a log entry; nothing is printed.
 */
public class TgLogger {
    private static final String tag = "TouchGenius";
    private static TgLogger instance = null;
    /**
     * Default threshold: with 2, verbose through warn pass the check and only error is filtered
     * out.
     */
    private static int level = 2; //log level

    private final int logLevel;

    private TgLogger(int level) {
        logLevel = level;
    }

    /**
     * Only the first call creates the instance and fixes the level; later calls, including those
     * with a different level, change nothing.
     */
    public static void init(int level) {
        if (instance == null) {
            synchronized (TgLogger.class) {
                if (instance == null) {
                    TgLogger.level = level;
                    instance = new TgLogger(level);
                }
            }
        }
    }

    public static void verbose(String clsName) {
        init(level);
        // A higher logLevel filters more: at logLevel 5 only verbose and trace pass, and at 1
        // every level passes.
        if (5 >= instance.logLevel) {
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void trace(String clsName) {
        init(level);
        if (5 >= instance.logLevel) {
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void verboseFormat(String clsName, String msg, Object... args) {
        init(level);
        if (5 >= instance.logLevel) {
            // String.format runs only when arguments are given, so a message with a bare % and no
            // arguments is kept verbatim, while a bad pattern with arguments throws to the caller.
            if (args.length > 0)
                msg = String.format(msg, args);
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void debug(String clsName) {
        init(level);
        if (4 >= instance.logLevel) {
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void debugFormat(String clsName, String msg, Object... args) {
        init(level);
        if (4 >= instance.logLevel) {
            if (args.length > 0)
                msg = String.format(msg, args);
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void info(String clsName) {
        init(level);
        if (3 >= instance.logLevel) {
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void infoFormat(String clsName, String msg, Object... args) {
        init(level);
        if (3 >= instance.logLevel) {
            if (args.length > 0)
                msg = String.format(msg, args);
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void warn(String clsName) {
        init(level);
        if (2 >= instance.logLevel) {
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void warnFormat(String clsName, String msg, Object... args) {
        init(level);
        if (2 >= instance.logLevel) {
            if (args.length > 0)
                msg = String.format(msg, args);
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void error(String clsName) {
        init(level);
        if (1 >= instance.logLevel) {
            String tagStr = tag + "/" + clsName;
        }
    }

    public static void errorFormat(String clsName, String msg, Object... args) {
        init(level);
        if (1 >= instance.logLevel) {
            if (args.length > 0)
                msg = String.format(msg, args);
            String tagStr = tag + "/" + clsName;
        }
    }
}
