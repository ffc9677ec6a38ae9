/*
 * Polls the top package by re-arming a one-shot alarm that restarts this service about every two
 * seconds. Each start arms the next alarm and then checks the target package. From Lollipop on, it
 * broadcasts the package's index among the top packages as "action_update_game_pkg_index". Before
 * Lollipop, it hands the check to TopAppUtil's accessibility path.
 */
package com.melvivan.util.process;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.util.TgLogger;
import com.melvivan.util.TopAppUtil;

public class ProcessPollingService extends Service {
    private static final String TAG = ProcessPollingService.class.getSimpleName();
    public static boolean stopped = false;
    private String checkPackage;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TgLogger.infoFormat(TAG, "onStartCommand, stop:%s.", stopped);

        // Returns before the alarm is armed, so once stopped is set, the chain ends after the
        // current poll.
        if (stopped) {
            return super.onStartCommand(intent, flags, startId);
        }

        // A null intent also skips re-arming, and START_NOT_STICKY keeps the system from
        // restarting the service with another null intent.
        if (intent == null) {
            TgLogger.trace(TAG);
            return Service.START_NOT_STICKY;
        }

        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        long triggerAtMillis = SystemClock.elapsedRealtime() + 2000;
        // Request code 713 with FLAG_CANCEL_CURRENT replaces any pending poll, so repeated starts
        // still leave only one alarm queued.
        Intent pollingIntent = new Intent(this, ProcessPollingService.class);
        //每两秒轮询一次
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtMillis, PendingIntent.getService(this, 713, pollingIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        String p = intent.getStringExtra("extra_check_package");
        // Only a non-empty extra sets the target and resets TopAppUtil's two flags. Alarm restarts
        // carry no extra and reuse checkPackage, which is lost if the service object is recreated;
        // each later poll then only logs the empty case.
        if (!TextUtils.isEmpty(p)) {
            checkPackage = p;
            TopAppUtil.accessSettingsOpened = false;
            TopAppUtil.permNoticeSent = false;
        }

        if (TextUtils.isEmpty(checkPackage)) {
            TgLogger.debugFormat(TAG, "the package for check is empty, dismiss this check request.");
        }
        else {
            if (FloatBall.isLollipopOrLater()) {
                int index = TopAppUtil.indexInTopPackages(this, checkPackage);

                Intent updateIndex = new Intent("action_update_game_pkg_index");
                updateIndex.putExtra("extra_game_index_in_recent", index);
                sendBroadcast(updateIndex);
                TgLogger.infoFormat(TAG, "checkTopPkg, broadcast sent, %s index:%s.", checkPackage, index);
            }
            else {
                TopAppUtil.isTopPackageViaAccessibility(this, checkPackage);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
