/*
 * Tells whether a package is in the foreground by using usage stats, this app's accessibility
 * service, or the running tasks on releases before Lollipop, and maps known game packages to
 * display names. Both permission checks share the two public static flags. permNoticeSent makes
 * the "action_pkg_top_detect_perm_granted" broadcast go out once each time the needed access turns
 * up. accessSettingsOpened, once set, stops either check from opening a settings screen again, and
 * this class never clears it. indexInTopPackages builds on lacksUsageStatsPermission and
 * getTopPackagesViaUsageStats; isTopPackageViaAccessibility builds on isAccessibilityEnabled.
 */
package com.melvivan.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.melvivan.R;
import com.melvivan.bean.Game;
import com.melvivan.util.process.FgPkgAssitDetectService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopAppUtil {
    private static final String TAG = TopAppUtil.class.getSimpleName();

    /**
     * Cleared whenever access is found missing, so losing and then regaining access sends the
     * broadcast again.
     */
    public static boolean permNoticeSent = false;
    public static boolean accessSettingsOpened = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static final class UsageTimeComparator implements Comparator {

        @Override
        public final int compare(Object a, Object b) {
            UsageStats left = (UsageStats) a;
            UsageStats right = (UsageStats) b;
            long leftTimestamp = left.getLastTimeUsed();
            long rightTimeStamp = right.getLastTimeUsed();

            // Compares instead of subtracting, so the long timestamps never have to fit an int; a
            // later lastTimeUsed sorts first, so 500 comes before 300.
            if (leftTimestamp > rightTimeStamp)
                return -1;
            else if (leftTimestamp == rightTimeStamp)
                return 0;
            else
                // leftTimeStamp is smaller than rightTimeStamp.
                return 1;
        }
    }

    /**
     * Returns the packages used during the last hour, most recently used first,
     * or null if no usage stats were found.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List<String> getTopPackagesViaUsageStats(Context context) {
        List<String> packages = new ArrayList<String>();

        UsageStatsManager mUsageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        // Usage stats for the last hour.
        long timeLimitedInstalled = 60 * 60 * 1000;
        // INTERVAL_BEST lets the system pick the bucket size for the window from one hour ago to
        // now; the result may hold several entries for one package, and indexInTopPackages takes
        // the first of them.
        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
                time - timeLimitedInstalled, time);

        if (stats == null || stats.size() == 0) {
            TgLogger.debugFormat(TAG, "getTopPackagesViaUS() no UsageStats found!");
            // null, not an empty list, signals that no stats came back, and indexInTopPackages
            // turns that into -1.
            packages = null;
        } else {
            // Sorted by "lastTimeUsed", most recent first.
            Collections.sort(stats, new UsageTimeComparator());

            for (UsageStats stat : stats) {
                String name = stat.getPackageName();
                packages.add(name);
            }
        }

        return packages;
    }

    /**
     * Returns true while usage access has not been granted to this app.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean lacksUsageStatsPermission(Context context) {
        boolean lacking = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED or any other mode is
            // treated as lacking.
            lacking = (mode != AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info cannot be found, access is treated as missing.
            lacking = true;
        }

        return lacking;
    }

    /**
     * Checks via the accessibility service whether the target package is in foreground,
     * opening the accessibility settings once if the service is not enabled.
     */
    public static boolean isTopPackageViaAccessibility(Context context, String targetPackage) {
        boolean isTop = false;

        if (isAccessibilityEnabled(context)) {
            if (!permNoticeSent) {
                // Sent only by the first call that finds the service enabled after the flag was
                // cleared.
                context.sendBroadcast(new Intent("action_pkg_top_detect_perm_granted"));
                permNoticeSent = true;
            }

            FgPkgAssitDetectService.getInstance();
            // targetPackage must not be null, because equals is called on it; a null focused
            // package simply gives false.
            isTop = targetPackage.equals(FgPkgAssitDetectService.getFocusedPackage());
        } else {
            permNoticeSent = false;
            // Ask the user to enable the app as an accessibility service.
            if (!accessSettingsOpened) {
                Intent i = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
                context.startActivity(i);
                accessSettingsOpened = true;
            }
        }

        return isTop;
    }

    public static int indexInTopPackages(Context context, String targetPackage) {
        int pos = -1;

        // Without usage access the method returns -1 without reading stats, and it opens the usage
        // access settings only while accessSettingsOpened is still false.
        if (lacksUsageStatsPermission(context)) {
            permNoticeSent = false;
            if (!accessSettingsOpened) {
                Context appContext = context.getApplicationContext();
                Intent i = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    appContext.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the usage access settings, the same action used for
                    // a grant is broadcast with request_error 17, so receivers can tell the two
                    // cases apart.
                    TgLogger.verboseFormat(TAG , "request usage stats permission failed:%s." , "android.settings.USAGE_ACCESS_SETTINGS");
                    i = new Intent("action_pkg_top_detect_perm_granted");
                    i.putExtra("request_error", 17);
                    appContext.sendBroadcast(i);
                }

                // Set even when the settings screen failed to open, so neither path tries again.
                accessSettingsOpened = true;
            }
        } else {
            if (!permNoticeSent) {
                context.sendBroadcast(new Intent("action_pkg_top_detect_perm_granted"));
                permNoticeSent = true;
            }

            List<String> topPacks = getTopPackagesViaUsageStats(context);
            if (TextUtils.isEmpty(targetPackage) || topPacks == null) {
                pos = -1;
            } else {
                // Returns the first index where the target appears: with [a, b, a], a gives 0 and
                // b gives 1, and an absent target leaves -1.
                if (topPacks.size() > 0 && targetPackage.equals(topPacks.get(0))) {
                    pos = 0;
                } else {
                    for (int i = 0; i < topPacks.size(); i++) {
                        if (topPacks.get(i).equals(targetPackage)) {
                            pos = i;
                            break;
                        }
                    }
                }
            }
        }

        return pos;
    }

    /**
     * Checks whether this app is enabled as an accessibility service.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String id = context.getPackageName();
        int accessibilityEnabled = 0;

        String setting_secure = Settings.Secure.ACCESSIBILITY_ENABLED;

        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                    setting_secure);
        } catch (Settings.SettingNotFoundException e) {
            TgLogger.verboseFormat(TAG, "getting ACCESSIBILITY_ENABLED failed.");
        }

        boolean accessibilityFound = false;
        // A missing ACCESSIBILITY_ENABLED setting leaves the value at 0, which counts as disabled.
        if (accessibilityEnabled == 1) {
            String serviceString = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (serviceString != null) {
                // A case-insensitive substring test: the check passes when this app's package name
                // appears anywhere in the enabled services string.
                accessibilityFound =
                        serviceString.toLowerCase().contains(id.toLowerCase());
            }
        }

        return accessibilityFound;
    }


    /**
     * Built once, from two parallel string arrays, on the first successful call; if their lengths
     * differ the exception is thrown and the cache stays null, so every later call throws again.
     */
    private static ArrayList<Game> knownGames = null;
    public static String getGameName(Context context, String pkg) {
        // A package not in the known list is returned unchanged as its own name.
        String gameName = pkg;
        if (knownGames == null) {
            String[] knownPacks = context.getResources().getStringArray(R.array.known_game_packages);
            String[] knownNames = context.getResources().getStringArray(R.array.known_game_names);

            if (knownPacks.length != knownNames.length) {
                throw new IllegalArgumentException("string array resource file config error.");
            }
            else {
                ArrayList<Game> games  = new ArrayList<>();
                for (int i = 0; i < knownPacks.length; i++) {
                    Game game = new Game();
                    game.setPackagename(knownPacks[i]);
                    game.setName(knownNames[i]);
                    games.add(game);
                }

                knownGames = games;
            }
        }

        for (Game g : knownGames) {
            if (g.getPackagename().equals(pkg)) {
                gameName = g.getName();
                break;
            }
        }

        return gameName;
    }

    /**
     * Packages of the running tasks' top activities; empty from Lollipop on.
     */
    public static List<String> getTopPackagesViaTasks(Context context) {
        List<String> tasks = new ArrayList<String>();

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // From Lollipop on, getRunningTasks is skipped and the list stays empty; before that, up
        // to 10 tasks are read and the package of each one's top activity is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo deeperInfo: rti) {
                tasks.add(deeperInfo.topActivity.getPackageName());
            }
        }

        return tasks;
    }
}
