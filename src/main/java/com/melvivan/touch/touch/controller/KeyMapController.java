package com.melvivan.touch.touch.controller;

import android.os.Handler;
import android.os.Looper;

import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.PointBean;
import com.melvivan.touch.touch.Touch;

import java.util.ArrayList;
import java.util.List;

/**
 * One mapped key. By KeyBean type: 2 slides from (x,y) to (endX,endY) and holds; 3-6 (moba) holds
 * (x,y) while the stick or mouse named by mobaController aims the finger within radius r; 7 taps
 * repeatedly (freq taps a second) while held; 8 holds every point of the list; 10 taps twice;
 * any other type holds (x,y) while the key is down.
 */
public class KeyMapController {
    public static final int MOBA_LEFT_STICK = 1;
    public static final int MOBA_RIGHT_STICK = 2;
    public static final int MOBA_MOUSE = 3;

    private final KeyBean bean;
    private final Touch touch;
    private final List<Integer> fingers = new ArrayList<>();
    private Handler handler;
    private Runnable repeater;
    private float aimX, aimY;

    public KeyMapController(KeyBean bean, Touch touch) {
        this.bean = bean;
        this.touch = touch;
    }

    public boolean isDown() {
        return !fingers.isEmpty() || repeater != null;
    }

    public boolean isMoba() {
        return bean.getType() >= 3 && bean.getType() <= 6;
    }

    public int getMobaController() {
        return bean.getMobaController();
    }

    /** action 1 down, 0 up. */
    public void onKey(int action) {
        if (action == 1) {
            if (isDown()) {
                return;
            }
            switch (bean.getType()) {
                case 2: {
                    int finger = touch.down(bean.getX(), bean.getY());
                    fingers.add(finger);
                    touch.move(finger, bean.getEndX(), bean.getEndY());
                    break;
                }
                case 7:
                    startRepeat();
                    break;
                case 8:
                    if (bean.getPoints() == null || bean.getPoints().isEmpty()) {
                        fingers.add(touch.down(bean.getX(), bean.getY()));
                    } else {
                        for (PointBean p : bean.getPoints()) {
                            fingers.add(touch.down(p.getX(), p.getY()));
                        }
                    }
                    break;
                case 10:
                    touch.up(touch.down(bean.getX(), bean.getY()));
                    fingers.add(touch.down(bean.getX(), bean.getY()));
                    break;
                default:
                    aimX = 0;
                    aimY = 0;
                    fingers.add(touch.down(bean.getX(), bean.getY()));
                    break;
            }
        } else {
            release();
        }
    }

    /** Moba keys: the stick (-1..1 each axis) points the held finger from (x,y) out to radius r. */
    public void aim(float ax, float ay) {
        if (!fingers.isEmpty()) {
            aimX = ax;
            aimY = ay;
            touch.move(fingers.get(0), Math.round(bean.getX() + bean.getR() * ax), Math.round(bean.getY() + bean.getR() * ay));
        }
    }

    /** Moba keys aimed by the mouse: each step moves the aim, kept within radius r. */
    public void aimBy(int dx, int dy) {
        if (bean.getR() > 0) {
            float ax = aimX + dx / (float) bean.getR();
            float ay = aimY + dy / (float) bean.getR();
            float len = (float) Math.sqrt(ax * ax + ay * ay);
            if (len > 1) {
                ax /= len;
                ay /= len;
            }
            aim(ax, ay);
        }
    }

    private void startRepeat() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        final long interval = 1000 / Math.max(bean.getFreq(), 1);
        repeater = new Runnable() {
            @Override
            public void run() {
                touch.up(touch.down(bean.getX(), bean.getY()));
                handler.postDelayed(this, interval);
            }
        };
        repeater.run();
    }

    public void release() {
        if (repeater != null) {
            handler.removeCallbacks(repeater);
            repeater = null;
        }
        for (int finger : fingers) {
            touch.up(finger);
        }
        fingers.clear();
    }
}
