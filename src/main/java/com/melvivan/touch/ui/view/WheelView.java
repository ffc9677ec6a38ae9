package com.melvivan.touch.ui.view;

import android.content.Context;

/**
 * Mouse-wheel marker: a fixed-size key placed where the wheel touches, action 1 up, 2 down.
 */
public class WheelView extends KeyView {
    public WheelView(Context context) {
        super(context);
    }

    public void setAction(int action) {
        label = action == 1 ? "W+" : "W-";
        invalidate();
    }
}
