// Stand-in for BubbleSeekBar (com.xw.repo.BubbleSeekBar, not served by a registry), members as called, some
// under obfuscated names: a seek bar from min to max that draws its track, progress and thumb, follows the
// finger, shows the value in a bubble (field E) above the thumb while dragged, and tells the listener a_2.
// c() moves the bubble after the page scrolled.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleSeekBar extends View {
    /** OnProgressChangedListener: a(progress, progressFloat) */
    public interface a_2 {
        void a(int progress, float progressFloat);
    }

    public interface OnProgressChangedListener extends a_2 {
    }

    /** the bubble that shows the value while the thumb is dragged */
    public final TextView E;
    private final PopupWindow bubble;
    private float min = 0, max = 100, progress = 0;
    private int sectionCount = 10;
    private a_2 listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int[] location = new int[2];

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        E = new TextView(context);
        E.setTextColor(Color.WHITE);
        E.setGravity(Gravity.CENTER);
        E.setBackgroundColor(0xFF1E88E5);
        int pad = (int) (6 * density);
        E.setPadding(pad, pad / 2, pad, pad / 2);
        bubble = new PopupWindow(E, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BubbleConfigBuilder getConfigBuilder() {
        BubbleConfigBuilder builder = new BubbleConfigBuilder(this);
        builder.min = min;
        builder.b = max;
        builder.c = progress;
        builder.l = sectionCount;
        return builder;
    }

    void config(com.xw.repo.a_2 builder) {
        min = builder.min;
        max = builder.b;
        sectionCount = builder.l;
        setProgress(builder.c);
    }

    public float getMin() {
        return min;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        invalidate();
    }

    public void setOnProgressChangedListener(a_2 listener) {
        this.listener = listener;
    }

    /** correctOffsetWhenContainerOnScrolling: keeps a shown bubble over the thumb. */
    public void c() {
        if (bubble.isShowing()) {
            getLocationInWindow(location);
            E.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            bubble.update(location[0] + (int) thumbX() - E.getMeasuredWidth() / 2,
                    location[1] - E.getMeasuredHeight(), -1, -1);
        }
    }

    private float left() {
        return getPaddingLeft() + 8 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 8 * density;
    }

    private float thumbX() {
        float range = max - min;
        return left() + (range <= 0 ? 0 : (progress - min) / range * (right() - left()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = thumbX();
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(x, cy, right(), cy, paint);
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(left(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, 7 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float span = right() - left();
                float ratio = span <= 0 ? 0 : (event.getX() - left()) / span;
                setProgress(min + Math.max(0, Math.min(1, ratio)) * (max - min));
                E.setText(String.valueOf(Math.round(progress)));
                if (!bubble.isShowing() && getWindowToken() != null) {
                    bubble.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
                }
                c();
                if (listener != null) {
                    listener.a(Math.round(progress), progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bubble.dismiss();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
