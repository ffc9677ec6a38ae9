package com.melvivan.touch.touch.controller;

import com.melvivan.touch.entity.MouseWheelBean;
import com.melvivan.touch.touch.Touch;

/**
 * The mouse wheel: a scroll up (negative) taps the up point, a scroll down the down point.
 */
public class WheelController {
    private final MouseWheelBean bean;
    private final Touch touch;

    public WheelController(MouseWheelBean bean, Touch touch) {
        this.bean = bean;
        this.touch = touch;
    }

    public void onWheel(int distance) {
        if (distance < 0 && (bean.getUpx() != 0 || bean.getUpy() != 0)) {
            touch.up(touch.down(bean.getUpx(), bean.getUpy()));
        } else if (distance > 0 && (bean.getDownx() != 0 || bean.getDowny() != 0)) {
            touch.up(touch.down(bean.getDownx(), bean.getDowny()));
        }
    }
}
