package com.melvivan.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Drives FloatingToolsService the way GameHouseBegin does (bind, 6201, 6050, 5251) and plays the
 * system's parts: the game on top in the usage stats, and the screen capture consent with a
 * projection token that stands for the system's media projection service.
 */
class ToolsTestSupport {
    static final String GAME = "com.example.game";

    final Application app = RuntimeEnvironment.getApplication();
    final List<Message> fromService = new ArrayList<>();
    final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            fromService.add(Message.obtain(msg));
        }
    });
    ServiceController<FloatingToolsService> controller;
    FloatingToolsService service;
    Messenger toService;

    void gameOnTop() {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ((ShadowUsageStatsManager) org.robolectric.shadow.api.Shadow.extract(usm)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(GAME)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000)
                        .setLastTimeUsed(now - 1000).build());
    }

    /** Binds the service and shows the tool bar, as GameHouseBegin does. */
    void showToolBar() {
        deleteTree(new File(FloatingToolsService.mediaCenterDir));
        // the app targets 25: the platform does not ask it for a projection callback
        android.compat.Compatibility.setOverrides(new android.compat.Compatibility.ChangeConfig(
                java.util.Collections.<Long>emptySet(), java.util.Collections.singleton(269849258L)));
        controller = Robolectric.buildService(FloatingToolsService.class).create();
        service = controller.get();
        toService = new Messenger(service.onBind(new Intent(app, FloatingToolsService.class)));
        Message register = Message.obtain(null, 6201);
        register.replyTo = client;
        send(register);
        send(Message.obtain(null, 6050, GAME));
        send(Message.obtain(null, 5251));
    }

    /** Removes the tool bar and unbinds, as GameHouseBegin does when it leaves. */
    void close() {
        if (service == null) {
            return;
        }
        send(Message.obtain(null, 7132));
        controller.unbind().destroy();
        android.compat.Compatibility.clearOverrides();
        service = null;
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    void send(Message msg) {
        try {
            toService.send(msg);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Answers the consent dialog that MpjReqActivity opens; returns the finished activity. */
    Activity answerConsent(boolean granted) {
        Intent mpj = shadowOf(app).getNextStartedActivity();
        ActivityController<MpjReqActivity> ctrl = Robolectric.buildActivity(MpjReqActivity.class, mpj).setup();
        ShadowActivity shadow = shadowOf(ctrl.get());
        Intent consent = shadow.getNextStartedActivityForResult().intent;
        Intent data = null;
        if (granted) {
            data = new Intent();
            Bundle extras = new Bundle();
            extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projectionToken());
            data.putExtras(extras);
        }
        shadow.receiveResult(consent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        ShadowLooper.idleMainLooper();
        return ctrl.get();
    }

    /** The system's projection behind a consent: every call succeeds. */
    static IBinder projectionToken() {
        final Binder binder = new Binder() {
            IInterface projection;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (projection == null) {
                    projection = (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                            new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                                Class<?> type = method.getReturnType();
                                if (method.getName().equals("asBinder")) return this;
                                if (type == boolean.class) return true;
                                if (type == int.class) return 0;
                                if (type == long.class) return 0L;
                                return null;
                            });
                }
                return projection;
            }
        };
        return binder;
    }

    /** Runs the main looper until the condition holds (encoders report from their threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    Message last(int what) {
        for (int i = fromService.size() - 1; i >= 0; i--) {
            if (fromService.get(i).what == what) return fromService.get(i);
        }
        return null;
    }
}
