/*
 * Static helpers for an Android app that drives a touch service: copying assets, building a device
 * fingerprint, reading and writing system settings, probing for root and helper files, inspecting
 * running and foreground apps, and managing a foreground-service notification. Almost every method
 * catches its own exceptions, logs them through Logger and returns a sentinel such as null, false
 * or -1, so callers must check these values rather than catch. Shell work goes through ShellUtil,
 * and touch-service ports come from a properties file with constant defaults. The only mutable
 * shared state is lastClickTime, used by the double-click guard.
 */
package com.melvivan.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class Utils {
    public static final String TAG = Utils.class.getSimpleName();

    /**
     * Streams the asset into the app's files directory in 8 KB chunks and returns true only if the
     * open, every write and the flush all succeed. Both streams are closed in the finally block on
     * every path, so a partial copy never leaks a handle.
     */
    @SuppressWarnings("resource")
    public static boolean copyAssets2File(Context context, String assetsname, String filename) {
        boolean res = false;

        byte buf[] = new byte[8192];
        InputStream ins = null;
        FileOutputStream fos = null;

        try {
            ins = context.getAssets().open(assetsname);
            fos = context.openFileOutput(filename, Context.MODE_WORLD_READABLE);

            int len;
            // read returns -1 at end of stream, so the loop ends there; a 0-byte read would also
            // end it.
            while ((len = ins.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            res = true;
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Joins Build fields with '|'. Splitting the result on '|' gives an empty field between
     * PRODUCT and SERIAL and the literal "unknown" just before USER.
     */
    public static String getHardWare() {
        return Build.VERSION.RELEASE + "|" + Build.BOARD + "|"
                + Build.BOOTLOADER + "|" + Build.BRAND + "|" + Build.DEVICE
                + "|" + Build.DISPLAY + "|" + Build.FINGERPRINT + "|"
                + Build.HARDWARE + "|" + Build.HOST + "|" + Build.ID + "|"
                + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT
                + "||" + Build.SERIAL + "|" + Build.TAGS + "|" + Build.TIME
                + "|" + Build.TYPE + "|" + "unknown" + "|" + Build.USER;
    }

    /**
     * Returns "label|versionCode|versionName" for this app, for example "MyApp|12|1.2", or null if
     * the package lookup throws.
     */
    public static String getSoftWare(Context context) {
        String softWareStr = null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = context.getApplicationInfo();
            PackageInfo pi = pm.getPackageInfo(ai.packageName, 0);
            softWareStr = pm.getApplicationLabel(ai).toString() + "|" + pi.versionCode + "|" + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return softWareStr;
    }

    /**
     * Builds an MD5 from the IMEI, a digit string derived from Build field lengths, ANDROID_ID,
     * the Wi-Fi MAC and the Bluetooth address. Each source sits in its own try, so one failing
     * source leaves its value null while the others are still gathered.
     */
    public static String getDeviceID(Context context) {
        String serialNumber = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            serialNumber = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deviceN = "90";
        try {
            // The right-hand side is int addition done before concatenation: fourteen values, each
            // a length mod 10, are summed. If every length mod 10 were 3 the sum is 42, so deviceN
            // becomes "9042".
            deviceN += Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.SERIAL.length() % 10
                    + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                    + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.FINGERPRINT.length() % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String wifiMac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiMac = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String blueAddr = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            blueAddr = bluetoothAdapter.getAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Java concatenation turns any null part into the text "null", so a missing source still
        // changes the hashed input in a fixed way.
        serialNumber += deviceN + androidId + wifiMac + blueAddr;
        byte[] md5 = md5(serialNumber.getBytes(Charset.defaultCharset()));
        String _md5 = getHexString(md5);

        // getHexString puts a space after each byte, so removing spaces leaves 32 hex characters
        // for the 16-byte digest, then upper-cased.
        return _md5.replace(" ", "").toUpperCase(Locale.CHINESE);
    }

    /**
     * Returns the 16-byte MD5 digest of data, or null if the digest cannot be created.
     */
    public static byte[] md5(final byte[] data) {
        byte[] result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            result = md.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reports a message four ways in order: stdout, Logger, a shell broadcast and an append to
     * melvivan.log under Constants.C_ROOTDIR. Only the file write has its own catch here;
     * broadcast catches its own failures.
     */
    public static void notifyErrors(final String TAG, final String msg) {
        System.out.println(msg);
        Logger.e(TAG, msg);
        // quote the message so it reaches the shell as a single literal argument
        broadcast("am broadcast -a com.melvivan.action.TOUCH_NOTIFACATION --es com.melvivan.extra.MESSAGE "
                + "'" + String.valueOf(msg).replace("'", "'\\''") + "'");
        try {
            FileUtils.writeFile(Constants.C_ROOTDIR + "/melvivan.log", msg, true);
        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println(e1.toString());
            Logger.e(TAG, e1.toString());
        }
    }

    /**
     * Runs one shell command through ShellUtil. A nonzero exit code or any stderr output counts as
     * failure and is logged with the exit code and both outputs.
     */
    public static void broadcast(String cmd) {
        try {
            ShellUtil.CommandResult cr = ShellUtil.runCommands(new String[]{cmd}, false);
            if (cr.exitCode != 0 || cr.stderr.length() > 0) {
                Logger.e(TAG, "bc result: " + cr.exitCode + ", smsg: " + cr.stdout + ", emsg: " + cr.stderr);
            } else {
                Logger.e(TAG, "bc ok.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Reads the control port from the touch properties file and falls back to the constant when
     * the key is absent. A non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public static int getTouchControlPort() {
        String controlPort = PropertiesUtil.loadPropertyFromFile(Constants.FILE_TOUCH_PROPS, "touch.service.control.port");
        if (controlPort == null) {
            controlPort = String.valueOf(Constants.PORT_TOUCH_SERVICE_CONTROL);
        }

        return Integer.valueOf(controlPort);
    }

    /**
     * Same lookup as the control port but for the data-port key and its constant default.
     */
    public static int getTouchDataPort() {
        String dataPort = PropertiesUtil.loadPropertyFromFile(Constants.FILE_TOUCH_PROPS, "touch.service.data.port");
        if (dataPort == null) {
            dataPort = String.valueOf(Constants.PORT_TOUCH_SERVICE_DATA);
        }

        return Integer.valueOf(dataPort);
    }

    /**
     * Returns the largest entry of the Settings app's timeout array, or -1 when that array is
     * unavailable or empty. For values {"15000","30000","60000"} the loop ends with 60000.
     */
    public static int getMaxScreenTimeoutValue(Context context) {
        int max = -1;

        String[] timeouts = getScreenTimeoutValues(context);
        if (timeouts != null && timeouts.length >= 1) {
            // Starting at 0 means negative entries can never become the maximum.
            max = 0;
            int timeout;
            for (String item:timeouts) {
                // A non-numeric entry throws NumberFormatException, which this method does not
                // catch.
                timeout = Integer.parseInt(item);
                Logger.e(TAG, "timeout = " + timeout);
                if (max < timeout) {
                    max = timeout;
                }
            }
        }

        return max;
    }

    /**
     * Loads the Settings app's "screen_timeout_values" array through a package context. If the
     * name is missing, getIdentifier returns 0 and getStringArray throws, which is caught, so the
     * result is null.
     */
    public static final String[] getScreenTimeoutValues(Context context) {
        String[] timeouts = null;

        try {
            Context settingsContext = context.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            int resId = settingsContext.getResources().getIdentifier("screen_timeout_values", "array", settingsContext.getPackageName());
            timeouts = settingsContext.getResources().getStringArray(resId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }

        return timeouts;
    }

    /**
     * Same lookup as getScreenTimeoutValues but for the "screen_timeout_entries" array; it returns
     * null when the array cannot be loaded.
     */
    public static final String[] getScreenTimeoutEntries(Context context) {
        String[] entries = null;

        try {
            Context settingsContext = context.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            int resId = settingsContext.getResources().getIdentifier("screen_timeout_entries", "array", settingsContext.getPackageName());
            entries = settingsContext.getResources().getStringArray(resId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }

        return entries;
    }

    /**
     * Settings.System.putInt returns whether the write was stored; writing system settings needs
     * the WRITE_SETTINGS permission.
     */
    public static boolean setScreenOffTimeout(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
    }

    /**
     * Returns the screen-off timeout in milliseconds, or -1 if the setting is missing or cannot be
     * read.
     */
    public static int getScreenOffTimeout(Context context) {
        int timeout = -1;

        try {
            timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }

        return timeout;
    }

    public static boolean setScreenBrightnessMode(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, value);
    }

    /**
     * Returns the current brightness setting, or -1 if it cannot be read.
     */
    public static int getScreenBrightness(Context context) {
        int value = -1;

        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }

        return value;
    }

    public static boolean setScreenBrightness(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    /**
     * Looks for an "su" file in a fixed list of directories and stops at the first hit. Only
     * existence is checked, not whether the file can be run.
     */
    public static boolean isRootAvailable() {
        boolean result = false;
        String[] paths = {"/sbin/", "/system/bin/", "/system/xbin/", "/vendor/bin/",
                "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/", "/data/local/tmp/", "/data/local/tmp/bin/",};
        for (String path : paths) {
            File f = new File(path + "su");
            if(f.exists()) {
                Logger.e(TAG, "found path = " + path + "su");
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean checkTouchFiles() {
        // Both helper files must exist under /data/local/tmp/.melvivan.
        return checkTouchFile() && checkTouchEventFile();
    }

    /**
     * True only when the htouch file exists in the hidden tmp directory; its contents are not
     * checked.
     */
    public static boolean checkTouchFile() {
        boolean result = true;
        File touchInputFile = new File("/data/local/tmp/.melvivan/htouch");
        if (!touchInputFile.exists()) {
            result = false;
        }

        return result;
    }

    /**
     * True only when htouch.jar exists next to htouch.
     */
    public static boolean checkTouchEventFile() {
        boolean result = true;
        File googleInputFile = new File("/data/local/tmp/.melvivan/htouch.jar");
        if (!googleInputFile.exists()) {
            result = false;
        }

        return result;
    }

    /**
     * Reads the whole stream line by line with the platform charset and closes it. Each line gets
     * "\n" added, so "a\r\nb" becomes "a\nb\n". On a read error the text gathered so far is
     * returned.
     */
    public static String convertInputStreamToString(InputStream inputStream){
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        } finally {
            try {
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Matches p_Name as a substring anywhere in the full ps output, so a match in any column, or
     * in part of a longer name, also counts.
     */
    public static boolean findProcess(String p_Name) {
        boolean result = false;

        ShellUtil.CommandResult cr = ShellUtil.runCommands(new String[]{"ps"}, false);
        if (cr.stdout.contains(p_Name)) {
            result = true;
        }

        return result;
    }

    /**
     * Calls the static Process.setArgV0 by reflection; for a static method the receiver passed to
     * invoke is ignored. Any failure, including the method not existing, is only logged.
     */
    public static void setArgV0(String argv0) {
        Class<?> clazz = android.os.Process.class;
        try {
            Method method = clazz.getMethod("setArgV0", String.class);
            method.invoke(clazz, argv0);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.toString());
            Logger.e(TAG, ex.toString());
        }
    }

    /**
     * Maps a percentage onto a range: value 50, min 10, max 30 gives (30-10)*50/100+10 = 20.
     * Values outside 0..100 fall outside the range.
     */
    public static double getRangeValue(double value, double minValue, double maxValue) {
        return (maxValue - minValue) * value / 100.0d + minValue;
    }

    /**
     * Uses twice the processor count plus one, capped at maxThreadCount: 4 cores gives 9, and a
     * cap of 6 lowers it to 6.
     */
    public static int getDefaultThreadPoolSize(int maxThreadCount) {
        int availableCount = Runtime.getRuntime().availableProcessors() * 2 + 1;
        if (availableCount > maxThreadCount) {
            availableCount = maxThreadCount;
        }

        return availableCount;
    }

    /**
     * Euclidean distance using absolute differences; it gives the same value as getDistance.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x1 > x2 ? x1 - x2 : x2 - x1;
        double dy = y1 > y2 ? y1 - y2 : y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns {widthPixels, heightPixels} from the context's current display metrics, so the
     * values follow the current orientation.
     */
    public static int[] getScreenMetrics(Context cxt) {
        int metricsArray[] = new int[2];
        DisplayMetrics dm = cxt.getResources().getDisplayMetrics();
        metricsArray[0] = dm.widthPixels;
        metricsArray[1] = dm.heightPixels;
        return metricsArray;
    }

    /**
     * Adding 0.5 before truncation rounds halves up for positive input: density 2.0 and 10.3 dp
     * gives 21.1, so 21.
     */
    public static int dip2px(float density, float dpValue) {
        return (int) (dpValue * density + 0.5F);
    }

    /**
     * Inverse of dip2px with the same rounding: 21 px at density 2.0 gives 11.0, so 11.
     */
    public static int px2dip(float density, float pxValue) {
        return (int) (pxValue / density + 0.5F);
    }

    public static double getDistance(double x1, double y1, double x2, double y2) {
        double x = x2 - x1;
        double y = y2 - y1;
        double diff = x * x + y * y;
        return Math.sqrt(diff);
    }

    /**
     * Returns one of the Surface.ROTATION_* constants for the default display.
     */
    public static int getRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getRotation();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the home screen from a context that is not an
     * Activity.
     */
    public static void goHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    /**
     * Shows a dialog with one button that only dismisses it.
     */
    public static void showAlertDialog(Context context, String title, String button, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * A null name means this app's own package. Returns null when the package context cannot be
     * created.
     */
    public static Context getPackageContext(Context srcContext, String name) {
        Context dstContext = null;

        String packageName = name == null ? srcContext.getPackageName() : name;
        try {
            dstContext = srcContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }

        return dstContext;
    }

    /**
     * Returns the top activity of the first running task whose package equals the given name (own
     * package when null), or null if none matches. Every task scanned is logged.
     */
    public static ComponentName getRunningTaskTopActivityComponentName(Context context, String name) {
        ComponentName componentName = null;

        String packageName = name == null ? context.getPackageName() : name;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rtis = activityManager.getRunningTasks(Integer.MAX_VALUE);

        Logger.e(TAG, "---------------------------- packageName = " + packageName);
        for (ActivityManager.RunningTaskInfo rti : rtis) {
            Logger.e(TAG, "task.PackageName " + rti.topActivity.getPackageName());
            Logger.e(TAG, "task.ClassName " + rti.topActivity.getClassName());
            Logger.e(TAG, "task.ShortClassName " + rti.topActivity.getShortClassName());
            if (rti.topActivity.getPackageName().equals(packageName)) {
                componentName = rti.topActivity;
                break;
            }
        }

        return componentName;
    }

    /**
     * True when some running process name equals the package name exactly, so a process with a
     * suffix such as ":remote" does not match.
     */
    public static boolean isRunningAppProcess(Context context, String name) {
        boolean result = false;

        String packageName = name == null ? context.getPackageName() : name;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess :procInfos) {
            Logger.e(TAG, "appProcess.processName = " + appProcess.processName + ", appProcess.importance = " + appProcess.importance);
            if (appProcess.processName.equals(packageName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Picks the usage-stats path on Lollipop and later and the process-importance path before it.
     */
    public static List<String> getForegroundAppPackageNames(Context context) {
        List<String> packagenames;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            packagenames = getForegroundAppPackageNamesNew(context);
        } else {
            packagenames = getForegroundAppPackageNamesOld(context);
        }

        return packagenames;
    }

    /**
     * Queries daily usage stats covering the last ten seconds. It returns a list with at most one
     * package, the one with the newest last-used time, and an empty list when nothing is found.
     */
    @SuppressLint("NewApi")
    public static List<String> getForegroundAppPackageNamesNew(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Service.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);

        List<String> packagenames = new ArrayList<String>();

        if (appList != null) {
            TreeMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : appList) {
                Logger.e(TAG, "PackageName: " + usageStats.getPackageName());
                // Keying the TreeMap by last-used time sorts entries, so lastKey is the most
                // recent; stats with equal times overwrite each other.
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (runningTask.isEmpty()) {
                Logger.e(TAG, "New PackageName.size(a): " + packagenames.size());
                return packagenames;
            }

            Logger.e(TAG, "TopPackage: " + runningTask.get(runningTask.lastKey()).getPackageName());
            packagenames.add(runningTask.get(runningTask.lastKey()).getPackageName());
        }

        Logger.e(TAG, "New PackageName.size(b): " + packagenames.size());
        return packagenames;
    }

    /**
     * Collects every process whose importance is foreground or visible, so the list can hold more
     * than one name.
     */
    public static List<String> getForegroundAppPackageNamesOld(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        List<String> packagenames = new ArrayList<String>();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                packagenames.add(appProcess.processName);
            }
        }

        Logger.e(TAG, "Old PackageName.size(): " + packagenames.size());
        return packagenames;
    }

    /**
     * Results of getForegroundAppProcessStats: 2 foreground, 1 background, -1 unknown.
     */
    private final static int FOREGROUND_APP = 2;
    private final static int BACKGROUND_APP = 1;
    private final static int UNKNOWN_PROCESSES = -1;

    /**
     * Returns UNKNOWN_PROCESSES at once for a null name; otherwise it dispatches by API level like
     * getForegroundAppPackageNames.
     */
    public static int getForegroundAppProcessStats(Context context, String name) {
        int result = UNKNOWN_PROCESSES;
        if(name == null) {
            return result;
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            result = getForegroundAppProcessStatsNew(context, name);
        } else {
            result = getForegroundAppProcessStatsOld(context, name);
        }

        return result;
    }

    /**
     * FOREGROUND_APP when the newest usage entry's package contains name as a substring.
     * UNKNOWN_PROCESSES only when the query returns an empty list. BACKGROUND_APP otherwise,
     * including when the list is null.
     */
    @SuppressLint("NewApi")
    private static int getForegroundAppProcessStatsNew(Context context, String name) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Service.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);

        int result = UNKNOWN_PROCESSES;

        if (appList != null) {
            TreeMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : appList) {
                Logger.e(TAG, "PackageName: " + usageStats.getPackageName());
                runningTask.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (runningTask.isEmpty()) {
                return result;
            }

            Logger.e(TAG, "TopPackage: " + runningTask.get(runningTask.lastKey()).getPackageName());
            if (runningTask.get(runningTask.lastKey()).getPackageName().contains(name)) {
                result = FOREGROUND_APP;
                return result;
            }
        }

        result = BACKGROUND_APP;
        return result;
    }

    /**
     * Starts at BACKGROUND_APP and decides from the first process whose name contains name:
     * foreground or visible importance gives FOREGROUND_APP. The loop stops there even when that
     * process is not in front.
     */
    private static int getForegroundAppProcessStatsOld(Context context, String name) {
        int result = BACKGROUND_APP;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            Logger.e(TAG, "processName = " + appProcess.processName + ", importance = " + appProcess.importance);
            if(appProcess.processName.contains(name)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    result = FOREGROUND_APP;
                }
                break;
            }
        }

        return result;
    }

    /**
     * Starts the launcher activity of the package (own package when null); if the package has no
     * launch intent, it only logs.
     */
    public static void launch(Context context, String name) {
        String packageName = name == null ? context.getPackageName() : name;

        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Logger.e(TAG, "PACKAGE(" + packageName + ") NOT FOUND.");
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Formats every byte as two lowercase hex digits plus a space, for example {0x0A, 0xFF} gives
     * "0a ff ".
     */
    public static String getHexString(byte[] b) {
        return getHexString(b, 0, b.length);
    }

    /**
     * The loop bound is compared with i directly, so len acts as an end index: start 2 with len 4
     * formats bytes 2 and 3.
     */
    public static String getHexString(byte[] b, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < len; i++) {
            int d = b[i] & 0xFF;
            // Pads values below 0x10 so each byte always takes two digits.
            if (0x10 > d) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b[i] & 0xFF)).append(" ");
        }
        return sb.toString();
    }

    /**
     * Finds this process's name by matching its pid among running app processes; returns null if
     * none matches.
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcName = null;
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                currentProcName = appProcess.processName;
                break;
            }
        }

        return currentProcName;
    }

    public static int getCurrentProcessId(Context context) {
        return android.os.Process.myPid();
    }

    /**
     * Compares only the first two dot-separated numbers: "1.9" against "1.10" gives true because 9
     * < 10, and "2.0" against "1.99" gives false. A version without a dot throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public static boolean isNewVersion(final String localVersion, final String remoteVersion) {
        boolean result = false;
        if (localVersion != null && remoteVersion != null) {
            Logger.e(TAG, "LV: " + localVersion + ", RV: " + remoteVersion);
            String[] localStrs = localVersion.split("\\.");
            String[] remoteStrs = remoteVersion.split("\\.");
            int localVersion1 = Integer.parseInt(localStrs[0]);
            int localVersion2 = Integer.parseInt(localStrs[1]);

            int remoteVersion1 = Integer.parseInt(remoteStrs[0]);
            int remoteVersion2 = Integer.parseInt(remoteStrs[1]);

            if (localVersion1 < remoteVersion1 || (localVersion1 == remoteVersion1 && localVersion2 < remoteVersion2)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Sleeps the calling thread; an interrupt is logged and ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Same as sleep(long) with an extra nanosecond part.
     */
    public static void sleep(long millis,int nanos) {
        try {
            Thread.sleep(millis,nanos);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
    }


    /*开启蓝牙*/
    public static boolean openBluetooth() {
        // Returns true when Bluetooth is already on, otherwise the result of enable(), which only
        // reports that switching on has started. With no adapter, the resulting exception is
        // caught and false is returned.
        boolean enable = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (!bluetoothAdapter.isEnabled()) {
                enable = bluetoothAdapter.enable(); // turn on Bluetooth
            } else {
                enable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, e.toString());
        }
        return enable;
    }

    /**
     * Notification.Builder.build needs API 16, hence the target annotation. The flags make the
     * notification non-clearable and ongoing, and the same id is used both to start the foreground
     * state and to post it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void startForeground(Service serivce, int id, String title) {
        NotificationManager notificationManager = (NotificationManager)serivce.getSystemService(Context.NOTIFICATION_SERVICE) ;

        Intent nullIntent = new Intent();
        PendingIntent.getActivity(serivce.getBaseContext(), 0, nullIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(serivce)
                .setContentTitle(title)
                .setContentText("正在运行")
                .setSmallIcon(R.getDrawableResIDByName(serivce, "anim06"))
                .build();
        notification.flags|=Notification.FLAG_NO_CLEAR;
        notification.flags|= Notification.FLAG_ONGOING_EVENT;
        notification.flags|= Notification.FLAG_FOREGROUND_SERVICE;
        serivce.startForeground(id, notification);
        notificationManager.notify(id, notification);
    }

    /**
     * Cancels the notification by id before leaving the foreground state; isRemove is passed on to
     * stopForeground.
     */
    public static void stopForeground(Service service, int id, boolean isRemove) {
        NotificationManager notificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE) ;
        notificationManager.cancel(id);
        service.stopForeground(isRemove);
    }

    /**
     * Parses one or two hex digits in either case: "A" gives 10 and "1f" gives 31. Characters
     * after the second are ignored.
     */
    public static byte hexString2Byte(String hexString) {
        char[] chars = hexString.toUpperCase(Locale.US).toCharArray();
        return chars.length == 1 ? toByte(chars[0]) : (byte) (toByte(chars[0]) << 4 | toByte(chars[1]));
    }

    /**
     * indexOf returns -1 for a non-hex character, which becomes the byte -1.
     */
    private static byte toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static final String USAGE_STATS_SERVICE = "usagestats";

    /**
     * Time of the last click accepted by isFastDoubleClick, shared by all callers.
     */
    private static long lastClickTime = 0;
    /**
     * Returns true for a click within 500 ms of the last accepted one and leaves the timestamp
     * unchanged, so the window is measured from the accepted click. Clicks at 0, 300 and 600 ms
     * give false, true, false.
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if ( timeInterval < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
