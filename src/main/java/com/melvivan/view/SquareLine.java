/*
 * Draws a bitmap strip that scrolls sideways in an endless loop. The first draw starts a linear
 * 0-to-1 animator. Each later draw turns its value into a pixel offset across the view width and
 * paints the bitmap twice: once at the offset and once a full width to the left. While the
 * animator runs, the view invalidates itself every frame, and a delayed task restarts the animator
 * after each cycle.
 */
package com.melvivan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.melvivan.R;

public class SquareLine extends View {
    private Paint paint;
    private ValueAnimator animator;
    private Context context;
    /**
     * Length in milliseconds of one pass of the strip across the view.
     */
    private int duration = 4000;

    private boolean started = false;

    float offset = 0;

    public SquareLine(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public SquareLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();

        int lineColor = Color.parseColor("#259b24");
        this.paint.setColor(lineColor);
        this.paint.setStrokeWidth(10f);
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The animator is created here on the first draw, so it exists before isRunning is read
        // below.
        if (!started) {
            scheduleLoop();
            started = true;
        }
        int vwidth = getMeasuredWidth();

        if (animator.isRunning()) {
            offset = (float) animator.getAnimatedValue();
        }
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.load_progress);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        canvas.drawBitmap(bitmap, getScaledOffset(offset), 0, paint);
        // With a measured width of 400 and an animated value of 0.25, the copies start at x 100
        // and x -300.
        canvas.drawBitmap(bitmap, getScaledOffset(offset) - vwidth, 0, paint);

        if (animator.isRunning()) {
            invalidate();
        }
    }

    public final void scheduleLoop() {
        if (animator == null) {
            animator = getValueAnimator();
        } else {
            animator.start();
        }
        invalidate();
        // Runs again after one full duration; by then the animator exists, so each later call
        // restarts it and posts itself again.
        postDelayed(new Runnable() {
            @Override
            public final void run() {
                scheduleLoop();
                invalidate();
            }
        }, animator.getDuration());
    }

    private ValueAnimator getValueAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        invalidate();
        return valueAnimator;
    }

    private float getScaledOffset(float offset) {
        float scale = (1.0f / 1f);
        scale = getMeasuredWidth() / scale;

        return scale * offset;
    }
}
