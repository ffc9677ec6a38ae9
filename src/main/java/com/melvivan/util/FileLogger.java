package com.melvivan.util;

import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class FileLogger {
    public static final String externalPath = Environment.getExternalStorageDirectory().getPath();
    public static final String logFilePath = externalPath + "/MelviVan/melvivan.log";

    /**
     * @return 0 will be returned when the log is disabled
     *
     * @see android.util.Log#e(String, String)
     */
    public static int logError(String tag, String msg) {
        // Returns what Log.e returns, or 0 when disabled.
        return enabled ? Log.e(tag, msg) : 0;
    }

    /**
     * print the message to file and logger
     */
    public static synchronized int writeLog(String tag, String msg) {
        FileUtils.writeFile(FileLogger.logFilePath, dateFormat.format(Calendar.getInstance().getTime()) + " " + tag + " " + msg + "\r\n", true);
        return logError(tag, msg);
    }

    private static boolean enabled = true; //used for enable or disable the error log
    private static String pendingTag = null;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is used only inside the
     * synchronized writeLog.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS", Locale.US);
    private static long lastWriteTime = 0;
}
