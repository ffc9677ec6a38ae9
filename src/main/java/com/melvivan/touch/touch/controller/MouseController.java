package com.melvivan.touch.touch.controller;

import android.os.Handler;
import android.os.Looper;

import com.melvivan.touch.entity.MouseBean;
import com.melvivan.touch.touch.Touch;

/**
 * The mouse turns the view: each move slides a finger from the centre by the move times speed/4,
 * starting again at the centre when it gets r from it; the finger lifts when the mouse rests. The
 * fire key (keycode) holds the fire point.
 */
public class MouseController {
    static final long REST_MS = 300;

    private final MouseBean bean;
    private final Touch touch;
    private int finger = -1;
    private int fireFinger = -1;
    private float fx, fy;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rest = new Runnable() {
        @Override
        public void run() {
            if (finger >= 0) {
                touch.up(finger);
                finger = -1;
            }
        }
    };

    public MouseController(MouseBean bean, Touch touch) {
        this.bean = bean;
        this.touch = touch;
    }

    public void onMouse(int dx, int dy) {
        if (finger < 0) {
            finger = touch.down(bean.getCenterX(), bean.getCenterY());
            fx = bean.getCenterX();
            fy = bean.getCenterY();
        }
        float scale = Math.max(bean.getSpeed(), 1) / 4f;
        fx += dx * scale;
        fy += dy * scale;
        double ox = fx - bean.getCenterX();
        double oy = fy - bean.getCenterY();
        if (bean.getR() > 0 && Math.sqrt(ox * ox + oy * oy) > bean.getR()) {
            touch.up(finger);
            finger = touch.down(bean.getCenterX(), bean.getCenterY());
            fx = bean.getCenterX() + dx * scale;
            fy = bean.getCenterY() + dy * scale;
        }
        touch.move(finger, Math.round(fx), Math.round(fy));
        handler.removeCallbacks(rest);
        handler.postDelayed(rest, REST_MS);
    }

    /** True when code is the fire key. */
    public boolean onKey(int action, int code) {
        if (code != bean.getKeycode()) {
            return false;
        }
        if (action == 1 && fireFinger < 0) {
            fireFinger = touch.down(bean.getFireX(), bean.getFireY());
        } else if (action == 0 && fireFinger >= 0) {
            touch.up(fireFinger);
            fireFinger = -1;
        }
        return true;
    }

    public void release() {
        handler.removeCallbacks(rest);
        rest.run();
        if (fireFinger >= 0) {
            touch.up(fireFinger);
            fireFinger = -1;
        }
    }
}
