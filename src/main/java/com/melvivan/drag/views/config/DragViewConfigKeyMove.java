/*
 * Configures a key whose touch moves from a start point to an end point. onShow takes a KeyBean
 * from getData, marks it type 2 and shows its key name. onTouch drags a view by the finger's raw
 * delta, keeps it inside the parent minus a border, and turns the view's offset from halfText into
 * the bean's end point. onClick slides halfText onto centerText and later puts it back. keyBean is
 * assigned only in onShow, so onToggled and onTouch expect onShow to have run with a KeyBean
 * first.
 */
package com.melvivan.drag.views.config;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.a_2;
import com.blankj.utilcode.util.c;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.xw.repo.BubbleSeekBar;

public class DragViewConfigKeyMove extends ConfigView implements View.OnClickListener, View.OnTouchListener {
    private final static String TAG5 = DragViewConfigKeyMove.class.getSimpleName();
    private SuperTextView centerText;
    private SuperTextView childOneText;
    private SuperTextView childTwoText;
    private SuperTextView childThreeText;
    private SuperTextView halfText;
    private BubbleSeekBar seekBar;

    private KeyBean keyBean;
    /**
     * Last raw screen position seen. ACTION_DOWN sets it and each move updates it, so every
     * ACTION_MOVE applies only the delta since the previous event.
     */
    private Point lastTouchPoint = new Point();

    public DragViewConfigKeyMove(Context context) {
        super(context);
    }

    @Override
    public final void onShow() {
        super.onShow();
        setNeedInterceptTouchEvent(true);
        a_2.b(TAG5, "notifyDataChanged:" + getData());
        if (getData() instanceof KeyBean) {
            if (getData() != null) {
                keyBean = (KeyBean) getData();
                onToggled();
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_normal_view;
    }

    @Override
    protected final void initView(View persent) {
        centerText = persent.findViewById(R.id.drag_config_container_center_stv);
        seekBar = persent.findViewById(R.id.drag_config_container_center_below_seekbar);
        halfText = persent.findViewById(R.id.drag_config_container_center_stv_haf);
        halfText.setVisibility(VISIBLE);
        halfText.setAlpha(0.8f);

        childOneText = persent.findViewById(R.id.drag_config_container_center_child_stv_one);

        childTwoText = persent.findViewById(R.id.drag_config_container_center_child_stv_two);
        childThreeText = persent.findViewById(R.id.drag_config_container_center_child_stv_three);
        childThreeText.setText(R.string.drag_config_enter_point);
        childOneText.a(ContextCompat.getColor(getContext(), R.color.half_orange_normal));
        childThreeText.a(ContextCompat.getColor(getContext(), R.color.half_orange_normal));
        seekBar.setVisibility(GONE);
        centerText.setVisibility(GONE);
        halfText.setVisibility(GONE);
        childTwoText.setVisibility(GONE);
    }

    @Override
    protected final void onToggled() {
        a_2.b(TAG5, "onToggleChanged:" + true);
        keyBean.setType(2);
        if (keyBean.getEndX() == 0 && keyBean.getEndY() == 0) {
            keyBean.setEndX(keyBean.getX());
            keyBean.setEndY(keyBean.getY());
        }
        childOneText.setText(KeyCodes.keyName(keyBean.getKeycode()));
    }

    @Override
    public void onClick(View v) {
        // Moves halfText's four edges linearly from its own bounds toward centerText's over 300
        // ms. E.g. a start left of 100 and a center left of 300 give a delta of 200, so at value
        // 0.5 the left edge is 200.
        ValueAnimator anim = ObjectAnimator.ofFloat(0, 1);
        anim.setDuration(300);
        final int startLeft = halfText.getLeft();
        final int startBottom = halfText.getBottom();
        final int startRight = halfText.getRight();
        final int startTop = halfText.getTop();
        final int deltaLeft = centerText.getLeft() - startLeft;
        final int deltaBottom = centerText.getBottom() - startBottom;
        final int deltaRight = centerText.getRight() - startRight;
        final int deltaTop = centerText.getTop() - startTop;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                int left = (int) (deltaLeft * value) + startLeft;
                int bot = (int) (deltaBottom * value) + startBottom;
                int right = (int) (deltaRight * value) + startRight;
                int top = (int) (value * deltaTop) + startTop;
                halfText.layout(left, top, right, bot);
            }

        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // move the half text back to where it started
                halfText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        halfText.layout(startLeft, startTop, startRight, startBottom);
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    @Override
    protected final void onSingleClick() {
        super.onSingleClick();
        EventDispatcher.Message2 message = new EventDispatcher.Message2();
        message.what = 9;
        message.event = keyBean;
        EventDispatcher.getInstance().dispatch(message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the view keeps receiving the rest of the gesture. Only DOWN and
        // MOVE change any state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchPoint.set((int) event.getRawX(), (int) event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Deltas use raw screen coordinates, which do not shift while the view itself is
                // moved by layout.
                int dx = rawX - lastTouchPoint.x;
                int dy = rawY - lastTouchPoint.y;
                int mLeft = v.getLeft();
                int mTop = v.getTop();
                int mRight = v.getRight();
                int mBottom = v.getBottom();
                mLeft += dx;
                mTop += dy;
                mRight += dx;
                mBottom += dy;
                StringBuilder sb = new StringBuilder();
                sb.append("dx:");
                sb.append(dx);
                sb.append(" dy:");
                sb.append(dy);
                sb.append(" mLeft:");
                sb.append(mLeft);
                sb.append(" mRight:");
                sb.append(mRight);
                sb.append(" mTop:");
                sb.append(mTop);
                sb.append(" mBottom:");
                sb.append(mBottom);
                // Clamps against the parent's measured size, keeping a border on every side. The
                // left and top checks run before the right and bottom ones, so if the parent is
                // too small for the view plus two borders, the right and bottom rules win. E.g.
                // parent width 1000, border 30, view width 100: a move to right 1010 becomes right
                // 970, left 870.
                ViewGroup parent1 = (ViewGroup) getParent();
                int parentWidth1 = parent1.getMeasuredWidth();
                int parentHeight1 = parent1.getMeasuredHeight();
                int offsetBorder1 = c.a(10.0f);
                a_2.b(TAG5, offsetBorder1);
                if (mLeft < offsetBorder1) {
                    mRight = offsetBorder1 + v.getMeasuredWidth();
                    mLeft = offsetBorder1;
                }
                if (mRight > parentWidth1 - offsetBorder1) {
                    mRight = parentWidth1 - offsetBorder1;
                    mLeft = mRight - v.getMeasuredWidth();
                }
                if (mTop < offsetBorder1) {
                    mBottom = offsetBorder1 + v.getMeasuredHeight();
                    mTop = offsetBorder1;
                }
                if (mBottom > parentHeight1 - offsetBorder1) {
                    mBottom = parentHeight1 - offsetBorder1;
                    mTop = mBottom - v.getMeasuredHeight();
                }
                v.layout(mLeft, mTop, mRight, mBottom);
                // The anchor takes the finger's position, not the clamped view's. When a finger
                // that went past the border turns back, the view follows at once instead of
                // waiting for the finger to catch up.
                lastTouchPoint.set(rawX, rawY);
                // the dragged offset from the half text becomes the key's end point, clamped to the screen
                int deltaLeft = mLeft - halfText.getLeft();
                // The offset is measured from halfText's current left and top and added to the
                // key's start; e.g. key x 400 and the view 120 px right of halfText give endX 520,
                // before clamping to 0..b.a() and 0..b.b().
                int deltaTop = mTop - halfText.getTop();
                int resultX = deltaLeft + keyBean.getX();
                int resultY = deltaTop + keyBean.getY();
                if (resultX < 0) {
                    resultX = 0;
                }
                if (resultX > com.blankj.utilcode.util.b.a()) {
                    resultX = com.blankj.utilcode.util.b.a();
                }
                if (resultY < 0) {
                    resultY = 0;
                }
                if (resultY > com.blankj.utilcode.util.b.b()) {
                    resultY = com.blankj.utilcode.util.b.b();
                }
                a_2.b(TAG5, resultX, resultY);
                keyBean.setEndX(resultX);
                keyBean.setEndY(resultY);
                break;
            default:
                break;
        }

        return true;
    }
}
