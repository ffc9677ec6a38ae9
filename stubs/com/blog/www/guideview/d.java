// Stand-in for GuideView's Guide under its obfuscated name d: a(Activity) lays a dim mask over the screen
// with a hole round the target and the components under it (above it when there is no room); a tap on
// the target closes the guide and calls e, a tap elsewhere closes it and calls f when the builder allowed
// outside taps; a() closes it. Field c: locate the target in the window rather than on the screen.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class d {
    public boolean c;
    public View.OnClickListener e, f;
    private final com.blog.www.guideview.e config;
    private Mask mask;

    d(com.blog.www.guideview.e config) {
        this.config = config;
    }

    /** show */
    public void a(Activity activity) {
        if (mask != null && mask.getParent() != null) {
            return;
        }
        mask = new Mask(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (com.blog.www.guideview.c component : config.components) {
            mask.addView(component.a(inflater), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mask,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.b != null) {
            config.b.a();
        }
    }

    /** dismiss */
    public void a() {
        if (mask == null || mask.getParent() == null) {
            return;
        }
        ((ViewGroup) mask.getParent()).removeView(mask);
        if (config.b != null) {
            config.b.b();
        }
    }

    private class Mask extends FrameLayout {
        private final RectF hole = new RectF();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int[] here = new int[2], there = new int[2];
        private final float density;

        Mask(Context context) {
            super(context);
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
        }

        private void locate() {
            View target = config.target;
            if (c) {
                target.getLocationInWindow(there);
                getLocationInWindow(here);
            } else {
                target.getLocationOnScreen(there);
                getLocationOnScreen(here);
            }
            float pad = config.paddingDp * density;
            hole.set(there[0] - here[0] - pad, there[1] - here[1] - pad,
                    there[0] - here[0] + target.getWidth() + pad, there[1] - here[1] + target.getHeight() + pad);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            locate();
            float y = hole.bottom;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float top = y + child.getHeight() <= getHeight() ? y : hole.top - child.getHeight();
                float left = Math.max(0, Math.min(hole.left, getWidth() - child.getWidth()));
                child.layout((int) left, (int) top, (int) left + child.getWidth(), (int) top + child.getHeight());
                if (top >= y) {
                    y = top + child.getHeight();
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            locate();
            float corner = config.cornerDp * density;
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            paint.setColor(Color.argb(config.alpha, 0, 0, 0));
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return true;
            }
            locate();
            if (hole.contains(event.getX(), event.getY())) {
                a();
                if (e != null) {
                    e.onClick(config.target);
                }
            } else if (config.outsideTouchable) {
                a();
                if (f != null) {
                    f.onClick(this);
                }
            }
            return true;
        }
    }
}
