package com.melvivan.drag.overlay;

import android.view.View;
import android.widget.Button;

/**
 * Click listener bound once to the given FloatBall through a final field.
 */
public final class FloatBall$1 implements View.OnClickListener {

    final FloatBall floatBall;


    public FloatBall$1(FloatBall floatBall) {
        this.floatBall = floatBall;
    }


    @Override
    public final void onClick(View paramView
    ) {
        Button btn = floatBall.statusButton;
    }
}
