package com.melvivan.touch;

import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.util.ArrayList;

/**
 * Stands in for the device's input system (Robolectric's InputManager drops injected events): each
 * MotionEvent injected through InputManager.injectInputEvent is delivered, on the main thread, to the
 * window in front, as a device would. Registered for all tests in robolectric.properties.
 */
@Implements(InputManager.class)
public class InputSystemStandIn extends ShadowInputManager {

    @Implementation
    @Override
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (!(event instanceof MotionEvent)) {
            return super.injectInputEvent(event, mode);
        }
        final MotionEvent motion = MotionEvent.obtain((MotionEvent) event);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
                if (!windows.isEmpty()) {
                    windows.get(windows.size() - 1).dispatchTouchEvent(motion);
                }
            }
        });
        return true;
    }
}
