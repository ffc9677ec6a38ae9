package com.melvivan.touch.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A full-screen dialog: the outside colour covers the screen and a box of the background colour,
 * padded by the margins, holds the content view with its centre at the given position. Style 2
 * scales the box in over the animation time.
 */
public class DialogBuilder {
    private final Context context;
    private View contentView;
    private int backgroundColor = Color.BLACK;
    private int outsideColor = Color.TRANSPARENT;
    private int posX = -1;
    private int posY = -1;
    private int style = 1;
    private int animDuration;
    private float animFrom = 1f;
    private float animTo = 1f;
    private boolean cancelable = true;
    private boolean outsideCancelable = true;
    private int marginX;
    private int marginY;
    private float dimAmount;
    private Dialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setContentView(View view) {
        contentView = view;
        return this;
    }

    public DialogBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public DialogBuilder setPosition(int x, int y) {
        posX = x;
        posY = y;
        return this;
    }

    public DialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public DialogBuilder setAnimation(int durationMs, float fromScale, float toScale) {
        animDuration = durationMs;
        animFrom = fromScale;
        animTo = toScale;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    public DialogBuilder setMargin(int x, int y) {
        marginX = x;
        marginY = y;
        return this;
    }

    public DialogBuilder setOutsideColor(int color) {
        outsideColor = color;
        return this;
    }

    public DialogBuilder setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public DialogBuilder show() {
        final LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(backgroundColor);
        box.setPadding(marginX, marginY, marginX, marginY);
        box.setClickable(true);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        box.addView(contentView);

        FrameLayout root = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (posX >= 0 && posY >= 0) {
                    // centre the box on the position
                    int l = posX - box.getMeasuredWidth() / 2;
                    int t = posY - box.getMeasuredHeight() / 2;
                    box.layout(l, t, l + box.getMeasuredWidth(), t + box.getMeasuredHeight());
                }
            }
        };
        root.setBackgroundColor(outsideColor);
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (outsideCancelable && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        if (style == 2 && animDuration > 0) {
            box.setScaleX(animFrom);
            box.setScaleY(animFrom);
            box.animate().scaleX(animTo).scaleY(animTo).setDuration(animDuration).start();
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
