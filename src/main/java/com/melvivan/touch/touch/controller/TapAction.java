package com.melvivan.touch.touch.controller;

import com.melvivan.touch.entity.CombKeyBean;
import com.melvivan.touch.touch.Touch;

import java.util.Set;

/**
 * A combo: lastkey pressed while firstkey is held touches (x,y) until lastkey is released; that
 * press is not handed to lastkey's own mapping.
 */
public class TapAction {
    private final CombKeyBean bean;
    private final Touch touch;
    private int finger = -1;

    public TapAction(CombKeyBean bean, Touch touch) {
        this.bean = bean;
        this.touch = touch;
    }

    public int getFirstkey() {
        return bean.getFirstkey();
    }

    /** True when the key event belongs to this combo. */
    public boolean onKey(int action, int code, Set<Integer> held) {
        if (code != bean.getLastkey()) {
            return false;
        }
        if (action == 1) {
            if (!held.contains(bean.getFirstkey())) {
                return false;
            }
            if (finger < 0) {
                finger = touch.down(bean.getX(), bean.getY());
            }
            return true;
        }
        if (finger >= 0) {
            touch.up(finger);
            finger = -1;
            return true;
        }
        return false;
    }

    public void release() {
        if (finger >= 0) {
            touch.up(finger);
            finger = -1;
        }
    }
}
