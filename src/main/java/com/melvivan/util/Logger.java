/*
 * Static logging helpers. v, d, i, w and e forward to logcat only while the debug flag is on, and
 * return 0 otherwise. The f methods append lines to a file through FileUtils, and getHexString
 * renders bytes as two-digit hex. The f methods share the class lock, so appends from different
 * threads do not interleave. timestamp appends the milliseconds elapsed since its previous call to
 * a given file.
 */
package com.melvivan.util;

import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Class providing static functions for logging and writing data to log file and
 * SD card.
 * 
 */

public final class Logger {
	/**
	 * The default tag for debug messages.
	 */
	public static final String TAG = "Logger";

	/**
	 * Use debugging Logger.d()
	 */
	private static boolean debug = true;

	/**
	 * Constant pointing to sd card path.
	 */
	public static final String C_SDCARD = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * Fixed path written by the two f methods that take no file name. The path held in logFile,
	 * set through initLogFile or setLogFile, is only returned by getLogFile.
	 */
	public static final String LOG_FILE = C_SDCARD + "/MelviVan/melvivan.log";

	private static String logFile = null;

	private Logger() {
	}

	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss.SSS", Locale.US);

	private static long lastTimestamp = 0;

	/**
	 * The interval runs up to the start of this call, and lastTimestamp is read after the write,
	 * so the file write is excluded from the next interval. On the first call lastTimestamp is 0,
	 * so the value is the raw nanoTime reading. For example, 2,500,000 ns is written as 2.5.
	 */
	public static void timestamp(String path) {
		long timestamp = System.nanoTime() - lastTimestamp;

		FileUtils.writeFile(path, (timestamp / 1000000.0) + "\n", true);
		lastTimestamp = System.nanoTime();
	}

	public static void initLogFile() {
		logFile = SDCardUtils.getExtraSDCardPath() + "/MelviVan/melvivan.log";
	}

	public static void setLogFile(String filepath) {
		logFile = filepath;
	}

	public static String getLogFile() {
		return logFile;
	}

	public static void setDebugFlag(boolean flag) {
		debug = flag;
	}

	public static int v(String TAG, String s) {
		if (debug)
			return Log.v(TAG, s);
		return 0;
	}

	public static int d(String TAG, String s) {
		if (debug)
			return Log.d(TAG, s);
		return 0;
	}

	public static int i(String TAG, String s) {
		if (debug)
			return Log.i(TAG, s);
		return 0;
	}

	public static int w(String TAG, String s) {
		if (debug)
			return Log.w(TAG, s);
		return 0;
	}

	public static int e(String TAG, String s) {
		if (debug)
			return Log.e(TAG, s);
		return 0;
	}

	public static String getHexString(byte mByte) {
		StringBuilder buf = new StringBuilder();
		if ((mByte & 0xff) < 0x10)
			buf.append("0");
		buf.append(Integer.toHexString(mByte & 0xff));
		return buf.toString();
	}

	public static String getHexString(byte[] mBytes) {
		StringBuilder buf = new StringBuilder();
		int len = mBytes.length;
		for (int i = 0; i < len; i++) {
			if ((mBytes[i] & 0xff) < 0x10)
				buf.append("0");
			buf.append(Integer.toHexString(mBytes[i] & 0xff)).append(" ");
		}
		return buf.toString();
	}

	/**
	 * count is the exclusive end index, not a length: offset 2 and count 4 format bytes 2 and 3.
	 */
	public static String getHexString(byte[] mBytes, int offset, int count) {
		StringBuilder buf = new StringBuilder();
		for (int i = offset; i < count; i++) {
			if ((mBytes[i] & 0xff) < 0x10)
				buf.append("0");
			buf.append(Integer.toHexString(mBytes[i] & 0xff)).append(" ");
		}
		return buf.toString();
	}

	/**
	 * Log string to log file and write to logcat with Log.e
	 */
	public static synchronized int f(String TAG, String s) {
		FileUtils.writeFile(LOG_FILE,
				sdf.format(Calendar.getInstance().getTime()) + " " + TAG + " "
						+ s + "\r\n", true);
		// The line reaches the file even when debug is off; only the logcat copy is skipped, and
		// the method then returns 0.
		return Logger.e(TAG, s);
	}

	/**
	 * Write string to log file without any tag.
	 */
	public static synchronized void f(String s) {
		FileUtils.writeFile(LOG_FILE, s, true);
	}

	public static synchronized void f(String filename, String data,
			boolean append) {
		FileUtils.writeFile(filename, data + "\n", append);
	}

}
