/*
 * Shows a dashed circle labeled with the motion locus string in white text fixed at 10 dp,
 * centered in the view, with a starting layout of 400 by 400.
 */
package com.melvivan.touch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melvivan.touch.R;
import com.melvivan.touch.utils.DisplayUtils;
import com.melvivan.touch.utils.StringUtils;

public class LocusView extends ScaleTransImageView {

    public LocusView(Context context) {
        this(context,null);
    }

    public LocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.shape_circle_dash);
        label = StringUtils.getString(R.string.motion_locus);
        paint.setColor(Color.WHITE);
        // The starting size is in raw pixels, not dp, so its size on screen varies with display
        // density.
        setLayoutParams(new RelativeLayout.LayoutParams(400,400));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unlike KeyView, the text size does not scale with the view, so resizing the circle
        // leaves the label the same size.
        paint.setTextSize(DisplayUtils.dp2px(context,10));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseY = (fm.bottom - fm.top) / 2 - fm.bottom + getHeight() / 2;
        canvas.drawText(label, getWidth() / 2, baseY, paint);
    }
}
