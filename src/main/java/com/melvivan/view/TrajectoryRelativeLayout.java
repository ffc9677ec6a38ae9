/*
 * Draws a red stroke over a RelativeLayout from coordinates that callers push in. moveTo starts a
 * segment and lineTo extends it and redraws. Both remember the last point, so resetTrajectory can
 * empty the stroke and still continue from where it stopped.
 */
package com.melvivan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.solrira.utils.MelvivanLog;

public class TrajectoryRelativeLayout extends RelativeLayout {
    private Paint paint = new Paint();

    private Path path;

    private float lastX;
    private float lastY;

    public TrajectoryRelativeLayout(Context context) {
        this(context, null);
    }

    public TrajectoryRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrajectoryRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.STROKE);

        setWillNotDraw(false); // 调用onDraw方法前，必须调用次方法
        path = new Path();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // Children are drawn after onDraw, so they appear above the stroke.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    public final void lineTo(float x, float y) {
        path.lineTo(x, y);
        invalidate();
        MelvivanLog.e("lineTo x:" + x + " y:" + y);
        this.lastX = x;
        this.lastY = y;
    }

    public final void moveTo(float x, float y) {
        // There is no invalidate here, since a bare move adds nothing visible.
        path.moveTo(x, y);
        MelvivanLog.e("moveTo x:" + x + " y:" + y);
        this.lastX = x;
        this.lastY = y;
    }

    public final void resetTrajectory() {
        path.rewind();
        invalidate();
        // Re-seeds the emptied path at the last point, so the next lineTo continues from it and
        // not from the origin.
        path.moveTo(lastX, lastY);
    }
}
