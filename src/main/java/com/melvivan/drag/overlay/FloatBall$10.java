package com.melvivan.drag.overlay;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public final class FloatBall$10 implements View.OnClickListener {

    final FloatBall floatBall;


    public FloatBall$10(FloatBall floatBall) {
        this.floatBall = floatBall;
    }


    @Override
    public final void onClick(View paramView
    ) {
        // Shows a short fixed-text toast through the ball's context, so the context must still be
        // set, not after release.
        Toast.makeText(floatBall.context, "我的", Toast.LENGTH_SHORT).show();

        Button btn = floatBall.statusButton;
    }
}
