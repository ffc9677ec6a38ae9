/*
 * Draws one sector of a circle and lets the user drag it, pinch it larger or smaller, and drop it
 * onto a ParentView. onDraw fills a wedge of 360/cutNum degrees from startAngle and outlines the
 * rest of the circle with a dashed stroke, or fills a whole circle when cutNum is 1. onTouchEvent
 * moves the view with layout() on one-finger moves and resizes its FrameLayout params on
 * two-finger moves. On release it saves the position as margins. If the view's centre ends near
 * the ParentView's centre, it writes false under the start angle in the clickstatus preferences
 * and reports a click to the listener.
 */
package com.melvivan.drag.views.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.b;
import com.melvivan.R;
import com.melvivan.util.TgLogger;

public class ChildView extends View {
    private final String tag = ChildView.class.getSimpleName();

    public ChildView(Context pContext) {
        super(pContext);
    }

    public ChildView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public ChildView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
    }

    /**
     * precenter is used as both the x and the y of the centre in onDraw, so the drawing assumes a
     * square view. A pinch resets it to half the new width.
     */
    public void setPrecenter(int precenter) {
        this.precenter = precenter;
    }

    public int getPrecenter() {
        return precenter;
    }

    private int precenter;

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Radius of the drawn circle in pixels. A pinch recomputes it as precenter minus strokewidth,
     * so the outline stays inside the view.
     */
    private int radius;

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getStartAngle() {
        return startAngle;
    }

    /**
     * Start of the filled wedge in degrees, in Canvas.drawArc terms (0 at three o'clock, growing
     * clockwise). It is also the preference key written on a drop and the angle passed to both
     * listener callbacks.
     */
    private int startAngle;

    public void setCutNum(int cutNum) {
        this.cutNum = cutNum;
    }

    /**
     * Number of equal sectors. onDraw divides 360 by it, so it must be set to a non-zero value
     * before the first draw; 6 gives 60-degree wedges.
     */
    private int cutNum;

    public void setFull_color(int full_color) {
        this.full_color = full_color;
    }

    private int full_color;

    public void setStroke_color(int stroke_color) {
        this.stroke_color = stroke_color;
    }

    private int stroke_color;

    public void setStrokewidth(int strokewidth) {
        this.strokewidth = strokewidth;
    }

    /**
     * Paint stroke width. A pinch also subtracts it from precenter to get the radius.
     */
    private int strokewidth;

    /**
     * Drop target whose centre is compared with this view's centre after a drag. With none set, a
     * drag release only saves the margins.
     */
    private ParentView uniteView;

    public void setUniteView(ParentView view) {
        uniteView = view;
    }

    /**
     * A new Paint is built on each draw. With cutNum 4 and startAngle 90, it fills 90 to 180 solid
     * in full_color. It then strokes the remaining 270 degrees, starting at 180, in stroke_color
     * with the dash effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int startA = startAngle;
        // Integer division: cutNum 7 yields 51 degrees, and the dashed arc covers the other 309.
        int sweepA = 360 / cutNum;
        Paint paint = new Paint();
        paint.setAntiAlias(true);//消除锯齿
        paint.setFilterBitmap(true);
        paint.setStrokeWidth(strokewidth); //画笔宽度
        RectF arc1 = new RectF(precenter - radius, precenter - radius, precenter + radius, precenter + radius);
        paint.setColor(full_color);
        paint.setStyle(Paint.Style.FILL);
        // A single cut is a whole circle, so no dashed outline is drawn.
        if (cutNum == 1) {
            canvas.drawCircle(precenter, precenter, radius, paint);
        } else {
            // useCenter true closes the arc through the centre, so the piece is a pie slice rather
            // than a bare curve.
            canvas.drawArc(arc1, startA, sweepA, true, paint);
            paint.setStyle(Paint.Style.STROKE);  //设置不填充
            paint.setColor(stroke_color);
            // Dash intervals of 2 drawn and 8 skipped. They apply only to the outline of the
            // unselected part, because the fill was drawn before the effect was set.
            paint.setPathEffect(new DashPathEffect(new float[]{2, 8}, 0));
            canvas.drawArc(arc1, startA + sweepA, 360 - sweepA, true, paint);
        }
    }

    private OnChildDragListener dragListener;
    /**
     * Screen coordinates of the press and of the last applied move; -1 until the first
     * ACTION_DOWN.
     */
    private int downRawX = -1;
    private int downRawY = -1;
    private int lastRawX = -1;
    private int lastRawY = -1;

    private double downTime = 0;
    private double lastClickTime = 0;
    /**
     * Finger spread on the previous two-pointer move; -1 means no baseline yet. It is not reset
     * when a gesture ends, so a new pinch compares against the spread where the previous one
     * stopped.
     */
    private float currentDistance = -1;
    private float lastDistance = -1;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message pMsg) {

            switch (pMsg.what) {
                default:
                    break;
            }


            super.dispatchMessage(pMsg);
        }
    };  //为了处理双击事件

    /**
     * Smallest side a pinch may shrink the view to. Both fields read the same dimension, and
     * viewWidth/4 is the snap distance tested on release.
     */
    private int viewWidth = getResources().getDimensionPixelOffset(R.dimen.drag_touch_view_width);
    private int viewHeight = getResources().getDimensionPixelOffset(R.dimen.drag_touch_view_width);
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Returns true for every action so the whole gesture keeps coming here. The pinch and release
     * code casts getLayoutParams to FrameLayout.LayoutParams, so the parent must supply that type.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raised first so the sector being touched draws above its siblings during the
                // drag.
                bringToFront();
                // Press and last point start equal so the first applied move is measured from the
                // press point.
                lastRawX = downRawX = (int) event.getRawX();
                lastRawY = downRawY = (int) event.getRawY();
                new StringBuilder("ChildView ACTION_DOWN坐标:").append(downRawX).append(",").append(downRawY).append(")");
                TgLogger.trace(tag);
                downTime = System.currentTimeMillis();
                if (dragListener != null) {
                    dragListener.onSectorPressed(this);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // dx and dy, taken from the press point, only gate the drag; the step itself uses
                // lastRawX/lastRawY. Press at (100,100), moves to (105,100) and (112,100): the
                // first is under 10 px and ignored, and the second shifts the view by the whole 12
                // px.
                int dx = rawX - this.downRawX;
                int dy = rawY - this.downRawY;
                if (event.getPointerCount() == 1) {

                    if (Math.sqrt(dx * dx + dy * dy) > 10) {
                        int left = getLeft();
                        int right = getRight();
                        int top = getTop();
                        int bottom = getBottom();
                        int actionX = rawX - lastRawX;
                        int actionY = rawY - lastRawY;
                        left = left + actionX;
                        top = top + actionY;
                        right = right + actionX;
                        bottom = bottom + actionY;
                        // Each edge clamp below sets the opposite edge from the measured size so
                        // the view keeps its dimensions. A left of -7 with width 200 becomes
                        // 0..200.
                        int screenWidth = b.a();
                        int screenHeight = b.b();
                        if (left < 0) {   //如果超出屏幕,限制不能再往左移
                            left = 0;
                            right = getMeasuredWidth();
                        }

                        if (right > screenWidth) {//如果超出屏幕,限制不能再往右移
                            right = screenWidth;
                            left = right - getMeasuredWidth();
                        }

                        if (top < 0) {   //如果超出屏幕,限制不能再往上移
                            top = 0;
                            bottom = getMeasuredHeight();
                        }

                        if (bottom > screenHeight) {//限制高度
                            bottom = screenHeight;
                            top = bottom - getMeasuredHeight();
                        }
                        // layout() repositions immediately without a layout pass. Margins are only
                        // copied on ACTION_UP, so a relayout before then would put the view back.
                        this.layout(left, top, right, bottom);
                        lastRawX = rawX;
                        lastRawY = rawY;

                    }
                }


                // Each two-finger move changes the side by exactly 10 px in the direction the
                // spread changed, however far the fingers moved. An unchanged spread leaves the
                // size alone.
                if (event.getPointerCount() == 2) {
                    float deltaX = event.getX(0) - event.getX(1);
                    float deltaY = event.getY(0) - event.getY(1);
                    currentDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    if (lastDistance < 0) {
                        lastDistance = currentDistance;
                    } else {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                        if (currentDistance > lastDistance) {
                            layoutParams.width = layoutParams.width + 10;
                            layoutParams.height = layoutParams.height + 10;
                            precenter = layoutParams.width / 2;

                        } else if (currentDistance < lastDistance) {
                            layoutParams.width = layoutParams.width - 10;
                            layoutParams.height = layoutParams.height - 10;
                            precenter = layoutParams.width / 2;

                        }
                        //限制尺寸范围
                        if (layoutParams.width > b.a() || layoutParams.height > b.b()) {
                            // Too large on either axis snaps to a square whose side is the smaller
                            // of the two bounds.
                            layoutParams.width = layoutParams.height = Math.min(b.a(), b.b());
                        }
                        // Too small snaps to a viewWidth square: with viewWidth 120, a 115 px
                        // width becomes 120 by 120.
                        if (layoutParams.width < viewWidth || layoutParams.height < viewHeight) {

                            layoutParams.width = layoutParams.height = viewWidth;
                        }
                        // Recomputed after clamping so the centre matches the final width, not the
                        // value set before the clamp.
                        precenter = layoutParams.width / 2;
                        setLayoutParams(layoutParams);
                        lastDistance = currentDistance;

                        // Keeps the stroke inside the view: width 200 and strokewidth 4 give
                        // precenter 100 and radius 96.
                        radius = precenter - strokewidth;

                    }


                }
                break;
            case MotionEvent.ACTION_UP:

                // onSectorReleased fires on every release, tap or drag, before the margins are
                // saved.
                if (dragListener != null) {
                    dragListener.onSectorReleased(this, startAngle);
                }
                // Copying left and top into margins lets the position set by layout() survive the
                // next layout pass.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.leftMargin = getLeft();
                layoutParams.topMargin = getTop();
                setLayoutParams(layoutParams);
                int x = rawX - downRawX;
                int y = rawY - downRawY;
                // Under 10 px from the press point counts as a tap. The tap branches only track
                // lastClickTime and call no listener.
                if (Math.sqrt(x * x + y * y) < 10) {
                    if (lastClickTime > 0 && (System.currentTimeMillis() - downTime) >= 1500) {  //长按

                    } else if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) <= 200) {

                        // A second tap within 200 ms of the previous release clears the stamp, so
                        // a third tap starts a new pair.
                        lastClickTime = 0;

                    } else {
                        // Remembers this tap's release time so the next tap can be paired with it.
                        lastClickTime = System.currentTimeMillis();
                        handler.sendEmptyMessageDelayed(100, 200);

                    }
                } else {
                    if (uniteView != null) {

                        // Centres are taken in parent coordinates from left/top plus half the
                        // measured size, so the two views must share a parent for this comparison
                        // to hold.
                        int unitecenterx = uniteView.getLeft() + uniteView.getMeasuredWidth() / 2;
                        int unitecentery = uniteView.getTop() + uniteView.getMeasuredHeight() / 2;
                        int centerx = ChildView.this.getLeft() + ChildView.this.getMeasuredWidth() / 2;
                        int centery = ChildView.this.getTop() + ChildView.this.getMeasuredHeight() / 2;
                        int difx = Math.abs(unitecenterx - centerx);
                        int dify = Math.abs(unitecentery - centery);
                        // With viewWidth 120 the limit is 30 px. Centres 18 and 24 px apart are
                        // exactly 30 away and do not count, because the test is strictly less.
                        if (Math.sqrt(difx * difx + dify * dify) < (viewWidth / 4)) {
                            TgLogger.trace(tag);
                            // commit is synchronous, so the false flag stored under the start
                            // angle (key "90" for 90) is written before onSectorClicked runs.
                            preferences = getContext().getSharedPreferences("clickstatus", Context.MODE_PRIVATE);
                            preferencesEditor = preferences.edit();
                            preferencesEditor.putBoolean("" + startAngle, false);
                            preferencesEditor.commit();

                            if (dragListener != null) {
                                dragListener.onSectorClicked(this, startAngle);
                            }
                        }
                    }
                }
                break;
            default:
                break;

        }


        return true;
    }

    public void setOnSectorViewDragListener(OnChildDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Callbacks in firing order: pressed on down, released on every up, and clicked only when a
     * drag ends over the unite view. Both angle arguments receive startAngle.
     */
    public interface OnChildDragListener {
        void onSectorClicked(ChildView v, int currentStartAngle);

        void onSectorReleased(ChildView v, int downAngle);

        void onSectorPressed(ChildView v);
    }
}
