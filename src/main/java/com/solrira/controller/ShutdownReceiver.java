/*
 * Stops this service's connections when a shutdown broadcast arrives from another process. The pid
 * extra is compared with this service's process name, so a broadcast carrying the same name is
 * ignored.
 */
package com.solrira.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrira.utils.MelvivanLog;

final class ShutdownReceiver extends BroadcastReceiver {
    final ControllerService service;

    ShutdownReceiver(ControllerService controllerService) {
        service = controllerService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String pid = intent.getStringExtra("pid");
        MelvivanLog.e("onreceive:--receive pid:" + pid + "   --curPid:" + service.getProcessName());
        // Both the action and a differing pid are required; TextUtils.equals treats two nulls as
        // equal.
        if ("com.solrira.controller.controllerservice.shutdown".equals(action) && !TextUtils.equals(pid, service.getProcessName())) {
            service.stopConnect();
        }
    }
}
