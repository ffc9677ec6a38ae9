package com.melvivan.drag.overlay;

import android.view.View;
import android.widget.Button;

public final class FloatBall$8 implements View.OnClickListener {

    final FloatBall floatBall;


    public FloatBall$8(FloatBall floatBall) {
        this.floatBall = floatBall;
    }


    @Override
    public final void onClick(View paramView
    ) {
        Button btn = floatBall.statusButton;


        // After 300 ms, BallMessageHandler turns message 711 into 5231 on eventHandler, which must
        // be set.
        floatBall.uiHandler.sendEmptyMessageDelayed(711, 300);
    }
}
