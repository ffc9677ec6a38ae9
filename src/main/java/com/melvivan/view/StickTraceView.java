/*
 * Plots a trail of stick positions inside a framed area crossed by center lines. Callers pass raw
 * values in the range -maxRadius to maxRadius to addPoint, which maps them to view coordinates,
 * stores them and moves the marker. onDraw strokes the frame and lines, joins the stored points
 * with quadratic curves and fills a dot at the marker. onMeasure must run before drawing, because
 * it sets the frame and line geometry and centers the marker.
 */
package com.melvivan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melvivan.R;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;
import java.util.List;

public class StickTraceView extends View {

    private static final String TAG = StickTraceView.class.getSimpleName();

    private final int defaultSize = 8;

    private final int minPoints = 3;

    private Paint paint = new Paint();

    private Path path = new Path();

    private int pathColor;

    private int borderColor;

    // roundRect radius.
    private int cornerRadius;

    private int pointerX;

    private int pointerY;

    //point radius.
    private int radius;

    private RectF bounds;

    /**
     * Two segments as x0,y0,x1,y1 groups for drawLines: indices 0-3 hold the vertical center line
     * and 4-7 the horizontal one.
     */
    private float[] lines;

    private int maxRadius;

    private List<TracePoint> points;

    public StickTraceView(Context context) {
        this(context, null);
    }

    public StickTraceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickTraceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StickTraceView, defStyleAttr, 0);
        // Attributes are read by index, so the styleable must list path color, border color and
        // radius in this order.
        pathColor = ta.getColor(0, ContextCompat.getColor(getContext(), R.color.red));
        borderColor = ta.getColor(1, ContextCompat.getColor(getContext(), R.color.black));
        radius = ta.getDimensionPixelOffset(2, com.xw.repo.b.a(5));

        ta.recycle();

        bounds = new RectF();
        lines = new float[8];
        pointerX = pointerY = -1;
        maxRadius = 127;
        cornerRadius = com.xw.repo.b.a(8);
        points = new ArrayList<>();

    }

    // Maps a stick value in [-maxRadius, maxRadius] onto view coordinates and records it.
    public final void addPoint(int x, int y) {
        // With a width of 200, radius 10 and maxRadius 127: x = 127 gives 100 + 90 = 190, x = -127
        // gives 10 and x = 0 gives 100. The dot stays inside the inset frame. The mapping uses the
        // current width, so it needs a laid-out view.
        pointerX = (int) (getWidth() / 2f + (float) x / maxRadius * (getWidth() / 2f - radius));
        pointerY = (int) (getHeight() / 2f + (float) y / maxRadius * (getHeight() / 2f - radius));
        if (points == null) points = new ArrayList<>();
        points.add(new TracePoint(pointerX, pointerY));
        invalidate();
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public final void clearPoints() {
        // Invalidates only when something was removed.
        if (points != null && points.size() > 0) {
            points.clear();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TgLogger.errorFormat(TAG, "onDraw > pointer(%d, %d, %d), trace color:0x%x.",
                pointerX, pointerY, radius, borderColor);
        paint.setColor(borderColor);
        paint.setStrokeWidth(com.xw.repo.b.a(2));
        paint.setStyle(Paint.Style.STROKE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        canvas.drawLines(lines, paint);
        paint.setColor(pathColor);
        paint.setStrokeWidth(com.xw.repo.b.a(1));
        // The path is rebuilt from the whole list on every draw, so clearing the list also clears
        // the trace.
        path.reset();
        if (points.size() > 0) {
            for (int i = 0; i < points.size(); i++) {
                TracePoint p = points.get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    // Each segment curves from the previous point to this one, through a control
                    // point shifted up and to the left of it.
                    path.quadTo(p.x - com.xw.repo.b.a(2), p.y - com.xw.repo.b.a(2), p.x, p.y);
                }
            }
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // The dot is drawn last so it sits over the trace.
        canvas.drawCircle(pointerX, pointerY, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The frame is inset by the dot radius on every side, so a dot at the extreme edge stays
        // within the view.
        bounds.set(radius, radius, getMeasuredWidth() - radius, getMeasuredHeight() - radius);
        //Vertical center line
        lines[0] = getMeasuredWidth() / 2f;
        lines[1] = 0f + radius;
        lines[2] = getMeasuredWidth() / 2f;
        lines[3] = getMeasuredHeight() - radius;
        //Horizontal center line
        lines[4] = 0f + radius;
        lines[5] = getMeasuredHeight() / 2f;
        lines[6] = getMeasuredWidth() - radius;
        lines[7] = getMeasuredHeight() / 2f;

        // Each measure pass re-centers the marker, even if points were added before it.
        pointerX = (int) (getMeasuredWidth() / 2f);
        pointerY = (int) (getMeasuredHeight() / 2f);
        TgLogger.infoFormat(TAG, "onMeasure > (w:%d; h:%d)(mw:%d, mh:%d)", getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    final class TracePoint {

        public TracePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        int x;
        int y;
    }

}
