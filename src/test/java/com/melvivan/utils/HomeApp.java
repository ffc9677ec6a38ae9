package com.melvivan.utils;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.melvivan.tools.FloatingToolsService;
import com.melvivan.touch.service.TouchService;
import com.solrira.controller.ControllerService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * MyApplication as a freshly installed and started process has it: Robolectric keeps process singletons
 * from one test to the next, so they start afresh (the pad service as the pad tests restart it), and the
 * manifest's install-time permissions are granted. Then MyApplication.onCreate runs as on a phone, and
 * the services the screens bind are made ready to bind, as the system would.
 */
public class HomeApp extends MyApplication {
    /** Sets a static field (class name, or class.field; default field "instance") as a new process has it. */
    private static void fresh(String name) {
        try {
            Class<?> cls;
            String field = "instance";
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                cls = Class.forName(name.substring(0, name.lastIndexOf('.')));
                field = name.substring(name.lastIndexOf('.') + 1);
            }
            Field f = cls.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == long.class ? (Object) 0L : null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final String[] SINGLETONS = {"com.melvivan.utils.PreferenceHelper", "com.melvivan.util.SettingStore",
            "com.melvivan.util.FunctionKeyDatabase", "com.melvivan.util.TouchServiceLauncher",
            "com.melvivan.drag.FloatViewManager", "com.melvivan.drag.adapter.DeviceEventManager",
            "com.melvivan.drag.overlay.FloatBall.sInstance",
            "com.melvivan.gamehouse.GameHouseBegin.touchServiceActive", "com.melvivan.util.SystemUtils.lastClickTime"};

    /** Ends the process when a test ends: the pad service's reader stops and the singletons go. */
    public static void endProcess() throws Exception {
        Field instance = ControllerService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ControllerService old = (ControllerService) instance.get(null);
        Field reader = ControllerService.class.getDeclaredField("hidReader");
        reader.setAccessible(true);
        Object hidReader = old == null ? null : reader.get(old);
        if (hidReader != null) {
            Field running = hidReader.getClass().getDeclaredField("running");
            running.setAccessible(true);
            running.set(hidReader, false);
            Field socket = hidReader.getClass().getDeclaredField("socket");
            socket.setAccessible(true);
            java.net.DatagramSocket s = (java.net.DatagramSocket) socket.get(hidReader);
            if (s != null) s.close();
        }
        instance.set(null, null);
        fresh("com.solrira.controller.ControllerService.initialized");
        for (String singleton : SINGLETONS) {
            fresh(singleton);
        }
    }

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.INTERNET, Manifest.permission.SYSTEM_ALERT_WINDOW);
        try {
            Method reset = Class.forName("com.solrira.controller.Recorder").getDeclaredMethod("resetControllerService");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String singleton : SINGLETONS) {
            fresh(singleton);
        }
        super.onCreate();
        // the system's part: a service the screens bind is created and hands over its binder
        for (Class<? extends Service> cls : Arrays.asList(FloatingToolsService.class, TouchService.class)) {
            Intent intent = new Intent(this, cls);
            Service service = Robolectric.buildService(cls, intent).create().get();
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(this, cls), service.onBind(intent));
        }
    }
}
