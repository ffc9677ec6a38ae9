/*
 * Base FrameLayout for items that can be moved with one finger, resized with two, dropped onto a
 * delete view and tapped. The constructor adds the subclass content from createContentView, and
 * the first pre-draw records the measured size as the scaling minimum. onTouchEvent passes each
 * event to IdleTimer and any uniteView and lets an OnDragTouchListener claim it. Unclaimed events
 * move the view with layout(), save its position into margins on release, and sort short releases
 * into single, double or long clicks through the protected hooks. isDraggable, isScalable and
 * isDeleteEnabled choose which behaviours apply.
 */
package com.melvivan.drag.views.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.b;
import com.melvivan.R;
import com.melvivan.drag.Lifecycle;
import com.melvivan.drag.overlay.IdleTimer;

public abstract class DragView extends FrameLayout {

    private static final String TAG = DragView.class.getSimpleName();

    private ValueAnimator animator = null;
    private boolean measured = false;
    /**
     * True by default, so children never see touches and the whole item acts as one drag handle.
     * Subclasses with interactive children turn it off.
     */
    private boolean needInterceptTouchEvent = true;
    private boolean consumeTouchEvent = true;
    /**
     * Set by a two-finger move so the next one-finger drag re-bases lastX/lastY instead of jumping
     * by the distance covered during the pinch.
     */
    private boolean pointerDown = false;
    /**
     * Minimum size for pinch scaling. It starts from the dimension resources and is replaced by
     * the measured size at the first pre-draw.
     */
    private int viewWidth = getResources().getDimensionPixelOffset(R.dimen.drag_item_view_width);
    private int viewHeight = getResources().getDimensionPixelOffset(R.dimen.drag_item_view_height);

    /**
     * -1 until setKey is called.
     */
    private int key = -1;
    private int devType;

    private int startX = -1;
    private int startY = -1;
    private int lastX = -1;
    private int lastY = -1;

    private float currentDistance = -1;
    private float lastDistance = -1;

    private double downTime = 0;
    private double lastClickTime = 0;

    /**
     * Message 100 is the delayed single click. It is posted 200 ms after a tap and removed if a
     * double tap or long press is recognised first, so onSingleClick runs only for a lone tap.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message pMsg) {
            switch (pMsg.what) {
                case 100:
                    onSingleClick();
                    break;

                default:
            }
            super.dispatchMessage(pMsg);
        }
    };

    protected Lifecycle parentLifeListener;
    private View deleteView;
    private View uniteView;
    /**
     * Content fills the item, so resizing the item resizes the content.
     */
    private FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * A release closer than this to the press point is a tap, and a move farther than this is a
     * drag. A distance exactly equal to it is neither.
     */
    private int touchSlop;
    /**
     * Bounds for the scale limit, and for drag clamping only while the view has no parent.
     */
    private int screenWidth;
    private int screenHeight;
    private Vibrator vibrator;

    protected DragView(Context context) {
        this(context, null);
    }

    protected DragView(Context pContext, AttributeSet attrs) {
        this(pContext, attrs, 0);
    }

    /**
     * createContentView runs after this class's field initializers but before touchSlop and the
     * screen bounds are set, and before any subclass fields exist.
     */
    protected DragView(Context pContext, AttributeSet pAttrs, int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        View contentView = createContentView(pContext);
        if (contentView != null) {
            addView(contentView, layoutParams);
        }
        touchSlop = com.blankj.utilcode.util.c.a(3.0F);
        screenWidth = b.a();
        screenHeight = b.b();

        // The first pre-draw fixes viewWidth/viewHeight from the measured size, overwriting the
        // resource defaults or an earlier setViewSize, then calls onMeasured once. Returning true
        // lets the draw proceed.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!measured) {
                    viewWidth = getMeasuredWidth();
                    viewHeight = getMeasuredHeight();
                    onMeasured();
                    measured = true;
                }
                return true;
            }
        });

        vibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    protected abstract View createContentView(Context pContext);

    /**
     * A value set before the first pre-draw is overwritten there; only a call after it lasts.
     */
    public final void setViewSize(int w, int h) {
        this.viewWidth = w;
        this.viewHeight = h;
    }

    /**
     * When false, a drag may push at most half the view past each edge of the parent.
     */
    protected boolean allowOutOfBounds() {
        return true;
    }

    protected void setNeedInterceptTouchEvent(boolean intercept) {
        this.needInterceptTouchEvent = intercept;
    }


    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    protected void onTouchDispatch(MotionEvent event) {
    }

    protected void onTouchDown() {
    }

    protected void onDragMove() {
    }

    protected void onTouchUp() {
    }

    protected void onScaled() {
    }

    protected void onDropToDelete() {
    }

    protected void onMeasured() {
    }

    public interface OnDragTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }

    private OnDragTouchListener touchListener;

    public void setDragViewTouchEventListener(OnDragTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setOnParentLifeStatusListener(Lifecycle parentLifeListener) {
        this.parentLifeListener = parentLifeListener;
    }

    protected void onSingleClick() {
    }

    protected void onLongPress() {
    }

    protected void onDoubleClick() {
    }

    public int getKey() {
        return key;
    }

    /**
     * onKeyChanged receives the new key while getKey still returns the old one.
     */
    public void setKey(int key) {
        onKeyChanged(key);
        this.key = key;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public View getUniteView() {
        return uniteView;
    }

    public void setUniteView(View view) {
        this.uniteView = view;
    }

    protected void onKeyChanged(int key) {
    }

    /**
     * Returns the flag without looking at the event. With the default true, every gesture is taken
     * from the children at ACTION_DOWN and handled in onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (consumeTouchEvent) {
            IdleTimer.getInstance().handleTouch(ev);
        }

        return needInterceptTouchEvent;
    }

    /**
     * Always returns true so the view keeps receiving the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (consumeTouchEvent) {
            IdleTimer.getInstance().handleTouch(event);
        }

        // uniteView receives every event, whether or not the listener below consumes it.
        if (uniteView != null) {
            uniteView.onTouchEvent(event);
        }

        // A listener returning true takes the event. With a listener set, ACTION_CANCEL goes
        // neither to the listener nor to the handling below; without one, it reaches the empty
        // cancel case.
        if (touchListener == null
                || ((event.getAction() != MotionEvent.ACTION_CANCEL) && !touchListener.onTouch(this, event))) {

            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();

            // Subclasses see the event before any action handling, including an up that may lead
            // to onDropToDelete.
            onTouchDispatch(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bringToFront();
                    // startX/startY stay fixed for the gesture and decide tap versus drag.
                    // lastX/lastY follow each applied step.
                    lastX = startX = (int) event.getRawX();
                    lastY = startY = (int) event.getRawY();
                    new StringBuilder("startX:").append(startX).append(" startY:").append(startY);
                    downTime = System.currentTimeMillis();
                    onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                    // onTouchUp runs before the margins are saved and before click or delete
                    // handling.
                    onTouchUp();

                    // Copying the layout() position into margins lets it survive the next layout
                    // pass. A parent with other params type throws here, and the exception is
                    // caught, leaving the margins as they were.
                    try {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                        layoutParams.leftMargin = getLeft();
                        layoutParams.topMargin = getTop();
                        setLayoutParams(layoutParams);
                    } catch (Exception e) {
                        e.toString();
                    }

                    int x = rawX - startX;
                    int y = rawY - startY;

                    if (Math.sqrt(x * x + y * y) < touchSlop) {
                        // A long press needs an earlier tap stamp and a hold of at least 1500 ms.
                        // A first-ever 2 s hold falls to the last branch and is treated as a tap.
                        if (lastClickTime > 0 && (System.currentTimeMillis() - downTime) >= 1500) {  //长按
                            handler.removeMessages(100);

                            onLongPress();
                        } else if (lastClickTime > 0 && (System.currentTimeMillis() - lastClickTime) <= 200) {
                            //双击
                            lastClickTime = 0;
                            // Removing message 100 means only onDoubleClick fires for the pair.
                            // The 200 ms gap is measured from the previous release to this
                            // release.
                            handler.removeMessages(100);

                            onDoubleClick();
                        } else {
                            // Opens the 200 ms window; if no second tap arrives, message 100 calls
                            // onSingleClick.
                            lastClickTime = System.currentTimeMillis();
                            handler.sendEmptyMessageDelayed(100, 200);
                        }
                    } else if (isDeleteEnabled() && deleteView != null) {
                        // Deletion depends on where the finger is released, not where the view is.
                        // The release must be strictly inside the delete view's on-screen
                        // rectangle, and both sides of the test use screen coordinates.
                        if (Math.sqrt(x * x + y * y) > touchSlop) {                 //拖动超出一定距离,判断手指最后放置的位置是否需要删除
                                int[] delFlagLocation = new int[2];
                                deleteView.getLocationOnScreen(delFlagLocation);
                                int delFlagLeft = delFlagLocation[0];
                                int delFlagTop = delFlagLocation[1];
                                if ((rawX > delFlagLeft) && (rawX < (delFlagLeft + deleteView.getMeasuredWidth()))
                                        && (rawY > delFlagTop) && (rawY < (delFlagTop + deleteView.getMeasuredHeight()))) {
                                    // Stops the vibration started while hovering before the
                                    // subclass handles the drop.
                                    vibrator.cancel();
                                    onDropToDelete();
                                }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = rawX - startX;
                    y = rawY - startY;
                    // A one-finger move within touchSlop skips the drag and reaches the re-base at
                    // the end of the case. lastX/lastY therefore track the finger, and no catch-up
                    // jump follows once the drag starts.
                    if (event.getPointerCount() == 1) {
                        if (Math.sqrt(x * x + y * y) > touchSlop) {         //拖动超出一定距离,才认定是在拖动

                            if (isDraggable()) {

                                // After a pinch, the first one-finger move only re-bases, so its
                                // actionX and actionY are zero.
                                if (pointerDown) {
                                    lastX = rawX;
                                    lastY = rawY;
                                    pointerDown = false;
                                }

                                int left = getLeft();
                                int right = getRight();
                                int top = getTop();
                                int bottom = getBottom();

                                int actionX = rawX - lastX;
                                int actionY = rawY - lastY;

                                left = left + actionX;
                                top = top + actionY;
                                right = right + actionX;
                                bottom = bottom + actionY;

                                int screenWidth = this.screenWidth;
                                int screenHeight = this.screenHeight;

                                // Clamping uses the parent's measured size when the view is
                                // attached, otherwise the fields set at construction.
                                if ((getParent() != null)) {
                                    screenWidth = ((ViewGroup) getParent()).getMeasuredWidth();
                                    screenHeight = ((ViewGroup) getParent()).getMeasuredHeight();
                                }

                                if (!allowOutOfBounds()) {
                                    // Width 200 in a parent 1080 wide: left may range from -100 to
                                    // 980, so half the view can hang off either side.
                                    int minLeft = -getMeasuredWidth() / 2;
                                    int maxRight = screenWidth + getMeasuredWidth() / 2;
                                    int minTop = -getMeasuredHeight() / 2;
                                    int maxBottom = screenHeight + getMeasuredHeight() / 2;

                                    if (left < minLeft) {
                                        left = minLeft;
                                        right = left + getMeasuredWidth();
                                    }

                                    if (right > maxRight) {
                                        right = maxRight;
                                        left = right - getMeasuredWidth();
                                    }

                                    if (top < minTop) {                        //如果超出屏幕,限制不能再往上移
                                        top = minTop;
                                        bottom = top + getMeasuredHeight();
                                    }

                                    if (bottom > maxBottom) {                //限制高度
                                        bottom = maxBottom;
                                        top = bottom - getMeasuredHeight();
                                    }
                                }

                                // Repositions immediately without a layout pass.
                                layout(left, top, right, bottom);


                                // rightMargin and bottomMargin receive the right and bottom edge
                                // coordinates here. The pinch code below adjusts all four, and
                                // nothing is re-laid out until setLayoutParams is called.
                                try {

                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                                    layoutParams.leftMargin = left;
                                    layoutParams.rightMargin = right;
                                    layoutParams.topMargin = top;
                                    layoutParams.bottomMargin = bottom;
                                } catch (Exception e) {
                                    e.toString();
                                }

                                // Vibrates while the finger is over the delete view and cancels as
                                // soon as it leaves, so the buzz marks that releasing now would
                                // delete.
                                if (isDeleteEnabled() && deleteView != null) {
                                        int[] delFlagLocation = new int[2];
                                        deleteView.getLocationOnScreen(delFlagLocation);
                                        int delFlagLeft = delFlagLocation[0];
                                        int delFlagTop = delFlagLocation[1];
                                        if ((rawX > delFlagLeft) && (rawX < (delFlagLeft + deleteView.getMeasuredWidth()))
                                                && (rawY > delFlagTop) && (rawY < (delFlagTop + deleteView.getMeasuredHeight()))) {
                                            vibrator.vibrate(500);
                                        } else {
                                            vibrator.cancel();
                                        }
                                } else {
                                    vibrator.cancel();
                                }

                                lastX = rawX;                                                 //记录坐标
                                lastY = rawY;
                                // onDragMove runs only after a step has actually been applied.
                                onDragMove();
                            }
                            break;
                        }
                    }

                    // Any two-finger move re-bases the drag and sets pointerDown, even when
                    // scaling is off.
                    if (event.getPointerCount() == 2) {
                        lastX = rawX;                                                 //记录坐标
                        lastY = rawY;
                        pointerDown = true;
                        if (isScalable()) {
                            int x1 = (int) event.getX(0);
                            int y1 = (int) event.getY(0);
                            int x2 = (int) event.getX(1);
                            int y2 = (int) event.getY(1);
                            float a = x1 - x2;
                            float b = y1 - y2;
                            currentDistance = (float) Math.sqrt(a * a + b * b);
                            // The first two-finger sample only records the spread. lastDistance is
                            // not reset between gestures, so a later pinch compares against the
                            // final spread of the previous one.
                            if (lastDistance < 0) {
                                lastDistance = currentDistance;
                            } else {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                                // Snapshots let a step that the clamps leave at the same width be
                                // rolled back in full, margins included.
                                int beforeScaleLeftMargin = layoutParams.leftMargin;
                                int beforeScaleRightMargin = layoutParams.rightMargin;
                                int beforeScaleBottomMargin = layoutParams.topMargin;
                                int beforeScaleTopMargin = layoutParams.bottomMargin;
                                int beforeScaleWidth = layoutParams.width;
                                int beforeScaleHeight = layoutParams.height;
                                // Each step grows or shrinks by 10 px and moves every margin 5 px
                                // the opposite way, so the view scales about its centre.
                                if (currentDistance > lastDistance) {
                                    layoutParams.width = layoutParams.width + 10;
                                    layoutParams.height = layoutParams.height + 10;

                                    layoutParams.leftMargin -= 5;
                                    layoutParams.rightMargin -= 5;
                                    layoutParams.topMargin -= 5;
                                    layoutParams.bottomMargin -= 5;
                                } else if (currentDistance < lastDistance) {
                                    layoutParams.width = layoutParams.width - 10;
                                    layoutParams.height = layoutParams.height - 10;

                                    layoutParams.leftMargin += 5;
                                    layoutParams.rightMargin += 5;
                                    layoutParams.topMargin += 5;
                                    layoutParams.bottomMargin += 5;
                                }
                                //限制缩放范围
                                if (layoutParams.width > screenWidth || layoutParams.height > screenHeight) {
                                    // Exceeding the bounds on either axis makes the view a square
                                    // whose side is the smaller bound.
                                    layoutParams.width = layoutParams.height = Math.min(screenWidth, screenHeight);
                                }
                                if (layoutParams.width < viewWidth || layoutParams.height < viewHeight) {
                                    // This clamps to the measured size.
                                    layoutParams.width = viewWidth;
                                    // With a minimum of 300 by 200, shrinking from 305 by 205
                                    // gives 295 by 195, which resets to 300 by 200.
                                    layoutParams.height = viewHeight;
                                }

                                // If the width ends where it started, for example when the view is
                                // already at the minimum, the step is undone so the margins do not
                                // drift while the size stays put. Only width is compared.
                                if (beforeScaleWidth == layoutParams.width) {
                                    layoutParams.height = beforeScaleHeight;
                                    layoutParams.width = beforeScaleWidth;

                                    layoutParams.leftMargin = beforeScaleLeftMargin;
                                    layoutParams.rightMargin = beforeScaleRightMargin;
                                    layoutParams.topMargin = beforeScaleBottomMargin;
                                    layoutParams.rightMargin = beforeScaleRightMargin;
                                    layoutParams.bottomMargin = beforeScaleTopMargin;
                                }

                                new StringBuilder("cur w :").append(layoutParams.width).append(" cur h:").append(layoutParams.height);

                                // Applying the params triggers the relayout that shows the new
                                // size and margins.
                                setLayoutParams(layoutParams);

                                lastDistance = currentDistance;
                                // onScaled fires after every applied sample, including one that
                                // was rolled back.
                                onScaled();
                            }
                        }
                        break;
                    }

                    // Reached for one-finger moves within touchSlop and for moves with three or
                    // more pointers.
                    lastX = rawX;                                                 //记录坐标
                    lastY = rawY;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * The capability flags are read on each move or release rather than cached, so a subclass may
     * change its answers while in use.
     */
    protected abstract boolean isScalable();

    protected abstract boolean isDraggable();

    protected abstract boolean isDeleteEnabled();
}
