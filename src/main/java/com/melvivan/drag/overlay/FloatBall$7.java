package com.melvivan.drag.overlay;

import android.view.View;

public final class FloatBall$7 implements View.OnClickListener {

    final FloatBall floatBall;


    public FloatBall$7(FloatBall floatBall) {
        this.floatBall = floatBall;
    }


    @Override
    public final void onClick(View paramView
    ) {
        // The expand arrives 300 ms later as message 16, not at once.
        floatBall.requestExpand();
    }
}
