package com.melvivan.touch.touch.controller;

import com.melvivan.touch.entity.DirectionBean;
import com.melvivan.touch.touch.Touch;

/**
 * A D-pad or four keyboard keys driving a virtual joystick: while any of up/down/left/right is held
 * a finger rests at the centre pushed out by r in the held direction (diagonals on the circle).
 */
public class DirectionController {
    private final DirectionBean bean;
    private final Touch touch;
    private boolean up, down, left, right;
    private int finger = -1;

    public DirectionController(DirectionBean bean, Touch touch) {
        this.bean = bean;
        this.touch = touch;
    }

    /** True when code is one of the four keys. */
    public boolean onKey(int action, int code) {
        boolean pressed = action == 1;
        if (code == bean.getUp()) {
            up = pressed;
        } else if (code == bean.getDown()) {
            down = pressed;
        } else if (code == bean.getLeft()) {
            left = pressed;
        } else if (code == bean.getRight()) {
            right = pressed;
        } else {
            return false;
        }
        int dx = (right ? 1 : 0) - (left ? 1 : 0);
        int dy = (down ? 1 : 0) - (up ? 1 : 0);
        if (dx == 0 && dy == 0) {
            release();
            return true;
        }
        double len = Math.sqrt(dx * dx + dy * dy);
        int x = (int) Math.round(bean.getCenterX() + bean.getR() * dx / len);
        int y = (int) Math.round(bean.getCenterY() + bean.getR() * dy / len);
        if (finger < 0) {
            finger = touch.down(bean.getCenterX(), bean.getCenterY());
        }
        touch.move(finger, x, y);
        return true;
    }

    public void release() {
        up = down = left = right = false;
        if (finger >= 0) {
            touch.up(finger);
            finger = -1;
        }
    }
}
