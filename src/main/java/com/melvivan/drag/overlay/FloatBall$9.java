package com.melvivan.drag.overlay;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public final class FloatBall$9 implements View.OnClickListener {

    final FloatBall floatBall;


    public FloatBall$9(FloatBall floatBall) {
        this.floatBall = floatBall;
    }


    @Override
    public final void onClick(View paramView
    ) {
        // Shows a short fixed-text toast through the ball's context, which must not be null (not
        // after release).
        Toast.makeText(floatBall.context, "教程", Toast.LENGTH_SHORT).show();

        Button btn = floatBall.statusButton;
    }
}
