package com.melvivan.touch.touch.controller;

import com.melvivan.touch.entity.PadBean;
import com.melvivan.touch.touch.Touch;

/**
 * The pad's touch pad laid over the whole screen: the pad's finger (x, y from -1 to 1) becomes a
 * finger on the screen at the same place; it lifts when the pad reports the touch inactive.
 */
public class PadController {
    private final Touch touch;
    private int finger = -1;
    private int screenWidth, screenHeight;

    public PadController(PadBean bean, Touch touch) {
        this.touch = touch;
    }

    void setScreen(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void onAbsTouch(float x, float y) {
        int sx = Math.round((x + 1) / 2 * screenWidth);
        int sy = Math.round((y + 1) / 2 * screenHeight);
        if (finger < 0) {
            finger = touch.down(sx, sy);
        } else {
            touch.move(finger, sx, sy);
        }
    }

    public void onActive(boolean active) {
        if (!active) {
            release();
        }
    }

    public void release() {
        if (finger >= 0) {
            touch.up(finger);
            finger = -1;
        }
    }
}
