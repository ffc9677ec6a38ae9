/*
 * Wraps a fixed item layout in a DragView that can be dragged and resized, answering the base
 * class's permission queries from settable flags and passing its gesture hooks on to one
 * DragItemListener. onTouchEvent saves the raw release point before the base class runs.
 * onSingleClick then hit-tests that point against this item and, failing that, against visible
 * sibling items, so a drop can be sent to the item under the finger. Size and position are changed
 * through FrameLayout.LayoutParams: width and height for the radius, leftMargin and topMargin for
 * moves. getRadius reports half the measured width.
 */
package com.melvivan.drag.views.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.a_2;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.bean.HjDragItemTheme;

/**
 * 可拖动、可缩放的ItemView，父类为按钮绘制相关布局
 */
public class DragViewItem extends DragView {
    private static final String TAG = DragViewItem.class.getSimpleName();
    protected ImageView scaleBg;
    protected SuperTextView bgText;
    protected SuperTextView textViewKey;
    protected ImageView keyBg;

    /**
     * Half the measured width, refreshed by onMeasured and onScaled; animateRadius stores the
     * requested value before the resize reaches layout.
     */
    private int radius;
    private DragItemListener dragListener;
    /**
     * Raw screen coordinates of the latest ACTION_UP, reused rather than reallocated; it stays
     * null until the first release.
     */
    private Point lastTouchPoint;
    protected HjDragItemTheme theme;
    protected Object data;
    protected RelativeLayout noScaleContainer;

    private boolean canDrag = true;
    private boolean canDelete = true;
    private boolean canZoom = true;
    /**
     * Milliseconds used only by slowMoveTo when it is asked to animate; animateRadius does not
     * read it.
     */
    private int animDuration = 300;
    private boolean canClick = true;

    public DragViewItem(Context context) {
        super(context);
    }

    public DragViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    final protected View createContentView(Context context) {
        // Inflated with no parent; the returned view is handed to DragView, and the child
        // references below are captured from it.
        View view = LayoutInflater.from(context).inflate(R.layout.drag_item_view, null);
        textViewKey = (SuperTextView) view.findViewById(R.id.drag_key);
        scaleBg = (ImageView) view.findViewById(R.id.drag_bg_scale);
        bgText = (SuperTextView) view.findViewById(R.id.drag_bg);
        keyBg = (ImageView) view.findViewById(R.id.drag_key_bg);
        noScaleContainer = (RelativeLayout) view.findViewById(R.id.drag_no_scale_container);
        // Clears the key label, so an item shows no key text until setTextViewKey is called.
        textViewKey.setText("");
        return view;
    }

    @Override
    final protected boolean isDraggable() {
        // Answered from canDrag, so setCanDrag changes what DragView sees the next time it asks;
        // the final modifier keeps subclasses from overriding it.
        return canDrag;
    }

    @Override
    protected boolean isScalable() {
        return canZoom;
    }

    @Override
    final protected boolean isDeleteEnabled() {
        return canDelete;
    }

    @Override
    final protected boolean allowOutOfBounds() {
        // Fixed at false, and final, so no item subclass can allow leaving the bounds.
        return false;
    }

    @Override
    final protected void onTouchDispatch(MotionEvent event) {
        // The event is passed on as is, and only when a listener is set.
        if (dragListener != null) {
            dragListener.onTouch(event);
        }
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    final protected void onTouchUp() {
        if (dragListener != null) {
            dragListener.onDragEnd(this);
        }
    }

    @Override
    final protected void onTouchDown() {
        if (dragListener != null) {
            // The base class's touch-down hook is reported to the listener as onClick.
            dragListener.onClick(this);
        }
    }

    @Override
    protected void onDragMove() {
        if (dragListener != null) {
            dragListener.onMove(this);
        }
    }

    @Override
    protected void onKeyChanged(int type) {
    }

    @Override
    protected void onScaled() {
        // Recomputed from the measured width after scaling; for example, a width of 120 gives a
        // radius of 60, and then listeners get onSizeChanged.
        radius = getMeasuredWidth() / 2;
        if (dragListener != null) {
            dragListener.onSizeChanged(this);
        }
    }

    @Override
    final protected void onDropToDelete() {
        if (dragListener != null) {
            // The drop-to-delete hook is reported to the listener as onDoubleClick.
            dragListener.onDoubleClick(this);
        }
    }

    @Override
    final protected void onSingleClick() {
        //如果拖动结束点在自己上面，派发点击事件
        if (dragListener != null && isHit(lastTouchPoint) && canClick) {
            dragListener.onDropOn(this);
        } else {
            //不在自身的当前坐标，就去遍历其他可见映射按键，如果涉及点击映射的，则回调
            DragViewItem viewWrap = null;
            if (!isHit(lastTouchPoint)) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        // Hidden siblings are skipped; the loop does not break, so when hit boxes
                        // overlap the matching child with the highest index wins.
                        if (child instanceof DragViewItem && child.isShown()) {
                            if (((DragViewItem) child).isHit(lastTouchPoint)) {
                                viewWrap = (DragViewItem) child;

                            }
                        }
                    }
                }
            }
            // The drop is sent through the sibling's own listener, with the sibling as the
            // argument, not this item.
            if (viewWrap != null && viewWrap.getOnDragViewItemDragListener() != null) {
                viewWrap.getOnDragViewItemDragListener().onDropOn(viewWrap);

            }
        }

    }

    @Override
    final protected void onLongPress() {
        if (dragListener != null) {
            // Long press reaches the listener as onDragStart, and only when clicks are allowed;
            // the same guard applies to double click below.
            if (canClick) {
                dragListener.onDragStart(this);
            }
        }
    }

    @Override
    final protected void onDoubleClick() {
        if (dragListener != null) {
            if (canClick) {
                dragListener.onDragPreview(this);
            }
        }
    }

    @Override
    protected void onMeasured() {
        radius = getMeasuredWidth() / 2;
    }

    public void onBoundsChanged(int l, int t, int r, int b) {

    }

    public void onBoundsChangedDetailed(int minx, int miny, int maxx, int maxy, String... itemInfo) {

    }

    /**
     * Names here differ from the base hooks: down gives onClick, up gives onDragEnd, long press
     * gives onDragStart, double click gives onDragPreview, drop-to-delete gives onDoubleClick, and
     * a single click gives onDropOn.
     */
    public interface DragItemListener {
        void onDragStart(DragViewItem view);

        void onDragPreview(DragViewItem view);

        void onDragEnd(DragViewItem view);

        void onDropOn(DragViewItem view);

        void onDoubleClick(DragViewItem view);

        void onSizeChanged(DragViewItem view);

        void onMove(DragViewItem view);

        void onClick(DragViewItem view);

        void onTouch(final MotionEvent event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The point is saved before super runs, so any hook raised while super handles this
        // release reads the current release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (lastTouchPoint == null) lastTouchPoint = new Point();
            lastTouchPoint.x = ((int) event.getRawX());
            lastTouchPoint.y = ((int) event.getRawY());
        }
        return super.onTouchEvent(event);
    }

    public void setData(Object data) {
        this.data = data;
        // onDataSet is always called with true, whatever the value, null included.
        onDataSet(true);
    }

    public void onDataSet(boolean isDataValid) {

    }

    public Object getData() {
        return data;
    }

    public void setOnDragViewItemDragListener(DragItemListener dragListener) {
        this.dragListener = dragListener;
    }

    public DragItemListener getOnDragViewItemDragListener() {
        return dragListener;
    }

    public final void setDimmed(boolean isDimmed) {
        if (isDimmed) setAlpha(.5f);
        else setAlpha(1f);
    }

    /**
     * 获取当前半径
     */
    public int getRadius() {
        return radius;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void setRadius(int r) {
        // Values of zero or below are ignored; for example, setRadius(0) leaves the size and the
        // radius unchanged.
        if (r > 0) animateRadius(r);
    }

    /**
     * 变化到新的半径，并记录新半径
     */
    public final void animateRadius(int newRadius) {
        radius = newRadius;

        // Animates the square side from the measured width to the diameter; for example, a width
        // of 100 and a new radius of 80 run from 100 to 160.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredWidth(), newRadius * 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FrameLayout.LayoutParams layoutParams;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int clipNum = (int) animation.getAnimatedValue();
                // The cast needs the item to sit in a FrameLayout-style parent; any other
                // LayoutParams type throws ClassCastException.
                layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                layoutParams.width = clipNum;
                layoutParams.height = clipNum;
                setLayoutParams(layoutParams);
            }
        });
        // With a duration of 0 the animator jumps straight to its end value, so the new size is
        // applied at once.
        valueAnimator.setDuration(0);
        valueAnimator.start();
    }

    public SuperTextView getTextViewKey() {
        return textViewKey;
    }

    /**
     * 滑翔移动view到指定位置
     *
     * @param x1           目标中心点x
     * @param y1           目标中心点y
     * @param animateOrNot 是否需要动画
     */

    final public void slowMoveTo(final int x1, final int y1, boolean animateOrNot) {
        // The target is a centre point, so half of the layout-param size is subtracted to get the
        // top-left margin; for example, a target of (300, 200) with a size of 100 x 80 gives
        // margins of (250, 160).
        final int mWidth = getLayoutParams().width;
        final int mHeight = getLayoutParams().height;
        final int x2 = x1 - mWidth / 2;
        final int y2 = y1 - mHeight / 2;
        final int mLeft = getLeft();
        final int mTop = getTop();
        new StringBuilder("(").append(getKey()).append(") slowMoveTo: x:").append(x1).append(" y:").append(y1)
                .append(" mLeft:").append(mLeft).append(" mTop:").append(mTop);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FrameLayout.LayoutParams params;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) (animation.getAnimatedValue());
                // Linear interpolation from the current left edge; for example, from a left of 50
                // to a target of 250 at a fraction of 0.5 gives 150.
                int thisx = (int) (mLeft + (x2 - mLeft) * value);
                int thisy = (int) (mTop + (y2 - mTop) * value);
                params = (FrameLayout.LayoutParams) getLayoutParams();
                params.leftMargin = thisx;
                params.topMargin = thisy;
                setLayoutParams(params);
            }
        });
        // With animateOrNot false the duration is 0, so the item lands on the target immediately.
        valueAnimator.setDuration(animateOrNot ? animDuration : 0).start();


    }

    public int getOriginX() {
        // The centre in parent coordinates; isHit adds the parent's screen location to turn it
        // into screen coordinates.
        return getLeft() + getMeasuredWidth() / 2;
    }

    public int getOriginY() {
        return getTop() + getMeasuredHeight() / 2;
    }

    public void setTheme(HjDragItemTheme theme) {
        this.theme = theme;
        // Pushes the theme onto the four views captured in createContentView, so it needs those
        // fields to be set already.
        this.theme.initAllViews(scaleBg, keyBg, textViewKey, bgText);
    }

    public HjDragItemTheme getTheme() {
        // Creates a default theme on first access; isHit depends on this for its isShowKey check.
        if (theme == null) this.theme = new HjDragItemTheme();
        return theme;
    }

    public HjDragItemTheme getThemeByCurData() {
        return getTheme();
    }

    public void setTextViewKey(String key) {
        textViewKey.setText(key);
    }

    /**
     * 判断一个点是否落在自己身上
     */
    private boolean isHit(Point point) {
        // Tests a square box on the item's screen centre with strict inequalities, so points on
        // the edge miss. The half-side is half the measured height when the theme hides the key,
        // and half of the drag_item_view_width dimension otherwise. For example, a centre of (400,
        // 300) with a half-side of 50 accepts x from 351 to 449.
        boolean isHit = false;
        // Without the container nothing counts as a hit.
        if (noScaleContainer != null) {
            int hitEdge;
            int[] parentLoc = new int[2];
            if (getParent() instanceof View) ((View) getParent()).getLocationOnScreen(parentLoc);
            int left = getOriginX() + parentLoc[0];
            int top = getOriginY() + parentLoc[1];
            int viewWidth = getResources().getDimensionPixelOffset(R.dimen.drag_item_view_width) / 2;
            if (!getTheme().isShowKey) {
                hitEdge = getMeasuredHeight() / 2;
            } else {
                hitEdge = viewWidth;
            }
            int left1 = left - hitEdge, right1 = left + hitEdge, top1 = top - hitEdge, bottom1 = top + hitEdge;
            isHit = (point.x > left1 && point.x < right1 && point.y < bottom1 && point.y > top1);
            a_2.b(TAG, point, left1, right1, top1, bottom1, isHit);
        }
        return isHit;
    }



}
