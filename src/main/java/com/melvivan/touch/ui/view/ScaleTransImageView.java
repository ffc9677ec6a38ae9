/*
 * Implements a square image view that the user drags with one finger and resizes with a two-finger
 * pinch, kept inside the screen, and that reports being dropped onto a delete target. Its position
 * lives in two places: the inner touch listener's left/top/right/bottom bounds, which back
 * getCenterX, getCenterY and getR, and the RelativeLayout margins, which are rewritten from the
 * live frame on finger-up so the next layout pass keeps the new place. setCircle or the first
 * onLayout seed the bounds, and the listener is attached only after that first layout.
 */
package com.melvivan.touch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvivan.touch.R;
import com.melvivan.touch.ui.view.callback.DeleteCallback;
import com.melvivan.touch.utils.DisplayUtils;

public class ScaleTransImageView  extends ImageView {
    protected Paint paint;
    protected String label = "";
    private boolean layoutDone = false;
    protected Context context;
    private TouchListener touchListener;
    protected ParentOfViewRlLayout parentLayout;
    protected SettingRelativeLayout settingLayout;
    protected View deleteView;

    public ScaleTransImageView(Context context) {
        this(context, null);
    }

    public ScaleTransImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScaleTransImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        touchListener = new TouchListener();
        setClickable(true);
        setScaleType(ScaleType.CENTER_CROP);
        paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Sizes the view as a square of side 2·radius centred on (centerX, centerY), using margins on
     * all four sides measured against the full screen size. It also seeds the touch bounds so the
     * getters answer before any layout. Example: centerX 300, centerY 400, radius 100 gives a
     * 200×200 box with left margin 200 and top margin 300.
     */
    public void setCircle(int centerX,int centerY, int radius) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                radius * 2, radius * 2);
        layoutParams.setMargins(centerX - radius, centerY - radius,
                DisplayUtils.getScreenWidth(context) - centerX - radius,
                DisplayUtils.getScreenHeight(context) - centerY - radius);
        setLayoutParams(layoutParams);
        touchListener.left = centerX - radius;
        touchListener.top = centerY - radius;
        touchListener.right = centerX + radius;
        touchListener.bottom = centerY + radius;
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout seeds the bounds and attaches the listener. Later layouts leave
        // the bounds alone because the touch handlers keep them current.
        if (!layoutDone) {
            touchListener.setBounds(left, top, right, bottom);
            layoutDone = true;
            setOnTouchListener(touchListener);
        }
    }

    private Rect viewRect = new Rect();
    private Rect deleteRect = new Rect();

    /**
     * Requires deleteView to be set, because it is dereferenced without a check; the touch
     * handlers guard this themselves.
     */
    public boolean isOverlapping() {
        getGlobalVisibleRect(viewRect);
        deleteView.getGlobalVisibleRect(deleteRect);
        if (Rect.intersects(viewRect, deleteRect)) {
            // Each overlap side is the sum of both lengths minus the span of their union. Example:
            // x ranges 0..100 and 80..180 give 100 + 100 − 180 = 20.
            int areaIntersection = (viewRect.right - viewRect.left
                    + (deleteRect.right - deleteRect.left)
                    - (Math.max(viewRect.right, deleteRect.right) - Math.min(
                    viewRect.left, deleteRect.left)))
                    * (viewRect.bottom - viewRect.top
                    + (deleteRect.bottom - deleteRect.top)
                    - (Math.max(viewRect.bottom,
                    deleteRect.bottom) - Math.min(
                    viewRect.top, deleteRect.top)));
            // True when the overlap covers at least two thirds of the smaller rectangle. Two
            // 100×100 squares offset by 20 in x overlap 8000, and 8000 × 1.5 ≥ 10000 gives true;
            // at an offset of 40 the overlap is 6000, 9000 < 10000, so false.
            return areaIntersection * 1.5 >= Math.min(viewRect.width() * viewRect.height(), deleteRect.width()*deleteRect.height());
        } else {
            return false;
        }
    }

    public SettingRelativeLayout getRl_setting() {
        return settingLayout;
    }

    public void setRl_setting(SettingRelativeLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    public ParentOfViewRlLayout getRl_parent() {
        return parentLayout;
    }

    public void setRl_parent(ParentOfViewRlLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    /**
     * Per the inline notes, mode 0 is idle, 1 is dragging and 2 is pinching. The bounds fields
     * hold the view's frame as last captured by a touch event, setCircle or the first layout.
     */
    private class TouchListener implements View.OnTouchListener {
        private int left;
        private int top;
        private int right;
        private int bottom;
        Matrix savedMatrix = new Matrix();
        Matrix startMatrix = new Matrix();
        int mode = 0;
        private boolean draggable = true;
        private boolean zoomable = true;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float oldDistance = 1f;
        private int moveCount;

        public int centerX() {
            return (left + right) / 2;
        }

        public int centerY() {
            return (top + bottom) / 2;
        }

        public int radius() {
            // Averages width and height, then halves: a 200×200 frame gives (200 + 200) / 4 = 100.
            return (right - left + (bottom - top)) / 4;
        }

        public void setBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ScaleTransImageView view = (ScaleTransImageView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) { //多点触摸
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts unconsumed until enough moves have been accepted.
                    moveCount = 0;
                    savedMatrix.set(view.getImageMatrix());
                    startMatrix.set(savedMatrix);
                    startPoint.set(event.getX(), event.getY());
                    mode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture, so a pinch does not turn back into a
                    // drag until the next first-finger down.
                    mode = 0;
                    // Copies the frame placed by layout() or setFrame into the layout params, so a
                    // later layout pass keeps the dragged position and pinched size.
                    left = v.getLeft();
                    top = v.getTop();
                    right = v.getRight();
                    bottom = v.getBottom();
                    ((RelativeLayout.LayoutParams) v.getLayoutParams()).setMargins(left, top, DisplayUtils.getScreenWidth(context) - right, DisplayUtils.getScreenHeight(context) - bottom);
                    ((RelativeLayout.LayoutParams) v.getLayoutParams()).width = right - left;
                    ((RelativeLayout.LayoutParams) v.getLayoutParams()).height = bottom - top;
                    if (deleteView != null) {
                        deleteView.setBackgroundResource(R.drawable.btn_blue);
                        // The delete view is first reset to its normal background; the callback
                        // then fires only if one is set and the overlap rule in isOverlapping
                        // holds.
                        if(deleteCallback != null && isOverlapping()){
                            deleteCallback.onDelete(ScaleTransImageView.this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {//移动
                        savedMatrix.set(startMatrix);
                        // Touch coordinates are relative to the view, so the offset from the down
                        // point is how far to shift the view to keep the grabbed spot under the
                        // finger.
                        int dx = (int) (event.getX() - startPoint.x);
                        int dy = (int) (event.getY() - startPoint.y);
                        left = v.getLeft();
                        top = v.getTop();
                        right = v.getRight();
                        bottom = v.getBottom();
                        // The move is taken only if all four shifted edges stay on screen;
                        // otherwise this event moves nothing.
                        if (draggable && v.getLeft() + dx >= 0 && v.getTop() + dy >= 0
                                && v.getRight() + dx <= DisplayUtils.getScreenWidth(context)
                                && v.getBottom() + dy <= DisplayUtils.getScreenHeight(context)) {
                            v.layout(v.getLeft() + dx, v.getTop() + dy, dx + v.getRight(), dy + v.getBottom());
                            // Turns the delete view orange while the overlap rule holds, and blue
                            // otherwise, as live feedback during the drag.
                            if (deleteView != null) {
                                if (isOverlapping()) {
                                    deleteView.setBackgroundResource(R.drawable.btn_orange);
                                } else {
                                    deleteView.setBackgroundResource(R.drawable.btn_blue);
                                }
                            }
                            // Counts only accepted moves, so a drag blocked at the screen edge may
                            // still never consume the gesture.
                            moveCount++;
                        }
                    } else if (mode == 2) { //放大缩小
                        float newDistance = spacing(event);
                        // Skips readings with the fingers 10 px or less apart.
                        if (newDistance > 10f) {
                            savedMatrix.set(startMatrix);
                            // The ratio is against the spacing at pinch start, and the bounds were
                            // captured then too, so each event resizes from the starting frame
                            // rather than compounding.
                            float scale = (newDistance / oldDistance); //缩放比例
                            // Half the size change goes on each side. Example: width 200 and scale
                            // 1.5 give dw = 50, so the frame grows from 200 to 300 wide around the
                            // same centre.
                            int dw = (int) ((right - left) * (scale - 1) / 2);
                            int dh = (int) ((bottom - top) * (scale - 1) / 2);
                            // Growth that would leave the screen is refused, as is any change when
                            // zooming is off; shrinking (dw < 0) is not checked against the
                            // screen.
                            if (!zoomable || dw >= 0 && (left - dw < 0 || top - dh < 0
                                    || right + dw > DisplayUtils.getScreenWidth(context)
                                    || bottom + dh > DisplayUtils.getScreenHeight(context))) {
                                //不可缩放或放大后超出屏幕时保持原大小
                            } else {
                                view.setFrame(left - dw, top - dh, right + dw, bottom + dh);
                            }
                            // Forces the gesture to be consumed once a pinch reading has been
                            // processed.
                            moveCount = 6;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = spacing(event);
                    // A pinch starts only if the two fingers are more than 10 px apart, which also
                    // keeps oldDistance far from zero for the later division.
                    if (oldDistance > 10f) {
                        startMatrix.set(savedMatrix);
                        midPoint(midPoint, event);
                        mode = 2;
                        left = v.getLeft();
                        top = v.getTop();
                        right = v.getRight();
                        bottom = v.getBottom();
                    }
                    break;
            }
            // Returning false leaves the event to the view's own handling, so a short tap still
            // behaves as a click on this clickable view.
            return moveCount > 5;// 移动或缩放后才消费此事件
        }

        // 求两个手指间的距离
        private float spacing(MotionEvent event) {
            // Uses only the first two pointers of the event.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        // 求两个手指间的中心点
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }

    public int getCenterX(){
        return this.touchListener.centerX();
    }

    public int getCenterY(){
        return this.touchListener.centerY();
    }

    public int getR(){
        return this.touchListener.radius();
    }

    public void setDragable(boolean canDrag){
        this.touchListener.draggable = canDrag;
    }

    public void setZoomable(boolean canZoom){
        this.touchListener.zoomable = canZoom;
    }

    private DeleteCallback deleteCallback;

    public DeleteCallback getDeleteCallback() {
        return deleteCallback;
    }

    public void setDeleteCallback(DeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }
}
