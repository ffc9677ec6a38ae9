package com.melvivan.touch.touch.controller;

import com.melvivan.touch.touch.Touch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A parsed layout bound to Touch: takes the pad's, mouse's and keyboard's events and hands each to
 * the controller that maps it. A key goes first to a combo it completes, then to the D-pads, the
 * mouse fire key, and its own key mapping. A stick aims a held moba key of that stick, else moves
 * its motion mapping.
 */
public class TouchProfile {
    public MouseController mouse;
    public WheelController wheel;
    public DirectionController prodir;
    public DirectionController mousedir;
    public DirectionController direction;
    public PadController pad;
    public final HashMap<Integer, KeyMapController> keyMaps = new HashMap<>();
    public final HashMap<Integer, MotionController> motionMaps = new HashMap<>();
    public final ArrayList<TapAction> tapActions = new ArrayList<>();

    private final Set<Integer> held = new HashSet<>();
    private int screenWidth;
    private int screenHeight;
    private Touch touch;

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void bind(Touch touch) {
        this.touch = touch;
        for (MotionController m : motionMaps.values()) {
            m.setScreen(screenWidth, screenHeight);
        }
        if (pad != null) {
            pad.setScreen(screenWidth, screenHeight);
        }
    }

    /** action 1 down, 0 up; code a KeyCode. */
    public void onKey(int action, int code) {
        if (action == 1) {
            held.add(code);
        } else {
            held.remove(code);
        }
        for (TapAction tap : tapActions) {
            if (tap.onKey(action, code, held)) {
                return;
            }
        }
        DirectionController[] dirs = {prodir, mousedir, direction};
        for (DirectionController dir : dirs) {
            if (dir != null && dir.onKey(action, code)) {
                return;
            }
        }
        if (mouse != null && mouse.onKey(action, code)) {
            return;
        }
        KeyMapController key = keyMaps.get(code);
        if (key != null) {
            key.onKey(action);
        }
    }

    /** axis: left stick x, y, right stick x, y, each -1..1. */
    public void onMotion(float[] axis) {
        for (int stick = 1; stick <= 2 && axis.length >= stick * 2; stick++) {
            float x = axis[stick * 2 - 2];
            float y = axis[stick * 2 - 1];
            KeyMapController moba = heldMoba(stick == 1 ? KeyMapController.MOBA_LEFT_STICK : KeyMapController.MOBA_RIGHT_STICK);
            if (moba != null) {
                moba.aim(x, y);
                continue;
            }
            MotionController motion = motionMaps.get(stick);
            if (motion != null) {
                motion.onStick(x, y);
            }
        }
    }

    public void onMouse(int dx, int dy) {
        KeyMapController moba = heldMoba(KeyMapController.MOBA_MOUSE);
        if (moba != null) {
            moba.aimBy(dx, dy);
        } else if (mouse != null) {
            mouse.onMouse(dx, dy);
        }
    }

    public void onWheel(int distance) {
        if (wheel != null) {
            wheel.onWheel(distance);
        }
    }

    private KeyMapController heldMoba(int controller) {
        for (KeyMapController key : keyMaps.values()) {
            if (key.isMoba() && key.isDown() && key.getMobaController() == controller) {
                return key;
            }
        }
        return null;
    }

    /** Lifts every finger the profile holds. */
    public void release() {
        held.clear();
        for (KeyMapController key : keyMaps.values()) {
            key.release();
        }
        for (MotionController m : motionMaps.values()) {
            m.release();
        }
        for (TapAction tap : tapActions) {
            tap.release();
        }
        DirectionController[] dirs = {prodir, mousedir, direction};
        for (DirectionController dir : dirs) {
            if (dir != null) {
                dir.release();
            }
        }
        if (mouse != null) {
            mouse.release();
        }
        if (pad != null) {
            pad.release();
        }
    }
}
