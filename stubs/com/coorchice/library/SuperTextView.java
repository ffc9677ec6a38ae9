// Stand-in for SuperTextView (com.coorchice.library, not served by a registry), its members under their
// obfuscated names: a TextView that draws a solid rounded background (field a, a(int), a(float) corner), a
// state drawable over it (a(Drawable), c(resId), shown while field b / a(boolean) is true) and its text in
// the colour b(int).
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    /** solid (background) colour; 0 draws none */
    public int a;
    /** show state: whether the state drawable is drawn */
    public boolean b = true;
    private float corner;
    private Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** setSolid */
    public SuperTextView a(int color) {
        a = color;
        invalidate();
        return this;
    }

    /** setCorner */
    public SuperTextView a(float corner) {
        this.corner = corner;
        invalidate();
        return this;
    }

    /** setDrawable; null clears it */
    public SuperTextView a(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
        return this;
    }

    /** setShowState */
    public SuperTextView a(boolean show) {
        b = show;
        invalidate();
        return this;
    }

    /** setTextFillColor */
    public SuperTextView b(int color) {
        setTextColor(color);
        return this;
    }

    /** setDrawable(resId) */
    public SuperTextView c(int resId) {
        return a(getContext().getDrawable(resId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (a != 0) {
            paint.setColor(a);
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        if (b && drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
