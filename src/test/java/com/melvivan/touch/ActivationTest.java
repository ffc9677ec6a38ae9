package com.melvivan.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;

import com.melvivan.touch.listener.TouchConnCallback;
import com.melvivan.touch.touch.Touch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    @Rule
    public TouchServerRule server = new TouchServerRule();

    private final List<String> results = new ArrayList<>();

    private final SupportListener listener = new SupportListener() {
        @Override
        public void onSuccessed(int err, String msg) {
            results.add("ok " + err);
        }

        @Override
        public void onFailed(int err, String msg) {
            results.add("failed " + err);
        }
    };

    @Test
    public void serverFoundLinkedAndSelfTestTapArrives() throws Exception {
        final List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.melvivan.action.TOUCH_ACTION_CHANGED");
        filter.addAction("com.melvivan.action.HINIT_STATUS");
        filter.addAction("com.melvivan.action.MELVIVAN_HSERVER_FOUND");
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
        final List<Boolean> leo = new ArrayList<>();
        final List<Boolean> link = new ArrayList<>();
        Leo.setCallBack(new Leo.MyCallBack() {
            @Override
            public void onNewStatus(boolean newStatus) {
                leo.add(newStatus);
            }
        });
        Touch.setConnCallback(new TouchConnCallback() {
            @Override
            public void onNewStatus(boolean connected) {
                link.add(connected);
            }
        });
        Leo.init();

        server.startServer();
        TouchSupporter.startSupportService(app, listener);
        assertEquals("ok 0", results.get(0));
        ServiceController<ConnectionService> service = Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
        assertTrue(TouchServerRule.idleUntil(() -> Touch.getConnStatus() && leo.contains(true)
                && broadcasts.size() >= 3));
        assertEquals(true, link.get(0));
        assertEquals("com.melvivan.action.TOUCH_ACTION_CHANGED", broadcasts.get(0));

        // the app's self-test: one tap at the right edge reaches the window in front
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        View content = new View(activity);
        content.setOnTouchListener((v, ev) -> seen.add(ev.getActionMasked() + "@" + (int) ev.getRawX() + "," + (int) ev.getRawY()));
        activity.setContentView(content);
        Touch touch = Touch.getInstance();
        touch.up(touch.down(310, 235));
        assertTrue(TouchServerRule.idleUntil(() -> seen.size() == 2));
        assertEquals("0@310,235", seen.get(0));
        assertEquals(MotionEvent.ACTION_UP + "@310,235", seen.get(1));

        service.destroy();
        assertFalse(Touch.getConnStatus());
        assertEquals(false, link.get(link.size() - 1));
    }

    @Test
    public void noServerNoRootFails() {
        TouchSupporter.startSupportService(RuntimeEnvironment.getApplication(), listener);
        assertEquals("failed -1", results.get(0));
        assertFalse(Touch.getInstance().connect());
        assertFalse(Touch.getConnStatus());
    }
}
