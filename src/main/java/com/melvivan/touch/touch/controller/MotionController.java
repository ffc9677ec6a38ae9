package com.melvivan.touch.touch.controller;

import android.os.Handler;
import android.os.Looper;

import com.melvivan.touch.entity.MotionBean;
import com.melvivan.touch.touch.Touch;

/**
 * A stick (motionId 1 left, 2 right). Types 1 and 3 are a virtual joystick: the finger rests at
 * the centre pushed out by r times the stick. Types 2 and 4 turn the view: while the stick is out
 * the finger slides from the centre by speed pixels per tick times the stick, and starts again at
 * the centre when it gets r from it (or reaches the screen's edge when r is not above 0).
 */
public class MotionController {
    static final float DEAD_ZONE = 0.1f;
    static final long TICK_MS = 16;

    private final MotionBean bean;
    private final Touch touch;
    private int finger = -1;
    private float stickX, stickY;
    private float fx, fy;
    private int screenWidth, screenHeight;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public MotionController(MotionBean bean, Touch touch) {
        this.bean = bean;
        this.touch = touch;
    }

    void setScreen(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    private boolean isView() {
        return bean.getType() == 2 || bean.getType() == 4;
    }

    /** x, y: the stick, -1..1 each. */
    public void onStick(float x, float y) {
        boolean out = Math.abs(x) > DEAD_ZONE || Math.abs(y) > DEAD_ZONE;
        stickX = x;
        stickY = y;
        if (!out) {
            release();
            return;
        }
        if (finger < 0) {
            finger = touch.down(bean.getCenterX(), bean.getCenterY());
            fx = bean.getCenterX();
            fy = bean.getCenterY();
            if (isView()) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.postDelayed(tick, TICK_MS);
            }
        }
        if (!isView()) {
            touch.move(finger, Math.round(bean.getCenterX() + bean.getR() * x), Math.round(bean.getCenterY() + bean.getR() * y));
        } else {
            step();
        }
    }

    private void step() {
        if (finger < 0) {
            return;
        }
        fx += bean.getSpeed() * stickX;
        fy += bean.getSpeed() * stickY;
        double dx = fx - bean.getCenterX();
        double dy = fy - bean.getCenterY();
        boolean beyond = bean.getR() > 0 ? Math.sqrt(dx * dx + dy * dy) > bean.getR()
                : fx < 0 || fy < 0 || (screenWidth > 0 && fx > screenWidth) || (screenHeight > 0 && fy > screenHeight);
        if (beyond) {
            touch.up(finger);
            finger = touch.down(bean.getCenterX(), bean.getCenterY());
            fx = bean.getCenterX() + bean.getSpeed() * stickX;
            fy = bean.getCenterY() + bean.getSpeed() * stickY;
        }
        touch.move(finger, Math.round(fx), Math.round(fy));
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        if (finger >= 0) {
            touch.up(finger);
            finger = -1;
        }
    }
}
