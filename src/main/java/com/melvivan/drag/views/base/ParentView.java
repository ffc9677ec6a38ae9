/*
 * Draws a circle split into cutNum equal sectors and handles touches on it. Sectors whose start
 * angle is flagged in the "clickstatus" preferences are left undrawn. At each gesture's down (or
 * whenever first is set) the touch is classed by its distance from the centre. Near the centre the
 * view is dragged with layout(), kept inside the b.a() x b.b() bounds, and a drop over the delete
 * view is reported; farther out the event and the angle of the touched sector go to
 * DragTouchListener. A two-finger move changes the size and updates precenter and radius, which
 * onDraw then uses.
 */
package com.melvivan.drag.views.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.b;
import com.melvivan.R;

/**
 * 父容器游戏手柄扇圈容器视图,包含两个接口方法用于点击区域的按钮点击回调
 *
 *
 */
public class ParentView extends View {
    /**
     * getInstance keeps the view built with the last context passed; a different context builds a new view.
     */
    private static ParentView instance;
    //位置
    private int startAngle;
    /**
     * Used as both the x and the y of the circle centre in onDraw, and reset to half the width
     * after each pinch step.
     */
    private int precenter;
    private int radius;//半径
    /**
     * onDraw divides 360 by this, so 0 throws ArithmeticException; onTouchEvent maps sectors only
     * for 1 to 4.
     */
    private int cutNum; //按钮份数
    //颜色
    private int fullColor;
    private int strokeColor;
    private int strokeWidth;
    private RectF rect;
    private boolean canZoom=false;
    //记录初始位置
    private int downX = -1;
    private int downY = -1;
    /**
     * Start angle of the sector last touched, passed to touchListener as the orientation.
     */
    private int angle = -90;//上方
    //拖拽
    private int lastX = -1;
    private int lastY = -1;
    // 两根手指之间的距离
    private float currentDistance = -1;
    private float lastDistance = -1;
    /**
     * Resolved from resources while fields initialise; both limits use the same dimension and
     * serve as the smallest side a pinch can reach.
     */
    private int minWidth = getResources().getDimensionPixelOffset(R.dimen.drag_touch_view_width);
    private int minHeight = getResources().getDimensionPixelOffset(R.dimen.drag_touch_view_width);

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }


    //删除related
    private double pressTime = 0;
    private double lastClickTime = 0;
    /**
     * Movement under 5 px counts as a tap, and drag moves start only once this is exceeded.
     */
    private int touchSlop = 5;
    private View mDelete;
    private boolean canDelete=true;

    private boolean canMove = true;
    /**
     * When true, the next event reruns the drag-or-forward decision even if it is not a down; it
     * is set again after a release away from the delete view.
     */
    private boolean first = true;
    private Vibrator vibrator;
    private SharedPreferences prefs;

    public ParentView(Context context) {
        super(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public ParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public ParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static ParentView getInstance(Context context) {
        if (instance == null || instance.getContext() != context) {
            instance = new ParentView(context);
        }
        return instance;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 设置中心点坐标
     */
    public void setPrecenter(int precenter) {
        this.precenter = precenter;
    }

    /**
     * 设置半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * 设置开始的角度
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * 设置几等份
     */
    public void setCutNum(int cutNum) {
        this.cutNum = cutNum;
    }

    /**
     * 设置扇形填充颜色
     */
    public void setFull_color(int full_color) {
        this.fullColor = full_color;
    }

    /**
     * 设置扇形边框颜色
     */
    public void setStroke_color(int stroke_color) {
        this.strokeColor = stroke_color;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * 设置边框宽度
     */
    public void setStrokewidth(int strokewidth) {
        this.strokeWidth = strokewidth;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sector i starts at startAngle + i * sweep; its start angle, as a string, is the
        // preference key, and true hides it. For example, cutNum 4 with startAngle -90 checks keys
        // "-90", "0", "90" and "180".
        int smallstartAngle = startAngle;
        // Integer division: 3 gives 120, but 7 gives 51, and 7 x 51 = 357 leaves a gap.
        int smallsweepAngle = 360 / cutNum;
        // Built on the first draw and updated on every draw.
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(precenter - radius, precenter - radius, precenter + radius, precenter + radius);
        for (int i = 0; i < cutNum; i++) {
            prefs = getContext().getSharedPreferences("clickstatus", Context.MODE_PRIVATE);
            if (!prefs.getBoolean(String.valueOf(smallstartAngle), false)) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(fullColor);
                paint.setStyle(Paint.Style.FILL);//实心
                // A single sector is drawn as a full filled circle with no dashed outline.
                if (cutNum == 1) {
                    canvas.drawCircle(precenter, precenter, radius, paint);
                } else {
                    canvas.drawArc(rect, smallstartAngle, smallsweepAngle, true, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(strokeColor);
                    paint.setPathEffect(new DashPathEffect(new float[]{2, 8}, 0));//设置虚线
                    // Dashed stroke over all the rest of the circle, from the end of this sector;
                    // for example, a 90-degree sector at -90 adds a dashed arc from 0 spanning
                    // 270.
                    canvas.drawArc(rect, smallstartAngle + smallsweepAngle, 360 - smallsweepAngle, true, paint);
                }

            }
            smallstartAngle = smallstartAngle + smallsweepAngle;
        }
    }

    public void setDeleteView(View delete) {
        mDelete = delete;
    }


    /**
     * 触摸事件处理：拖动、拖到删除区域、双指缩放
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The centre is in screen coordinates, like the raw touch coordinates.
        int[] screen = new int[2];
        getLocationOnScreen(screen);
        // The centre is recomputed on every event because the view may have moved since the
        // previous one.
        int left = screen[0] + getMeasuredWidth() / 2;
        int top = screen[1] + getMeasuredHeight() / 2;
        int rawx = (int) event.getRawX();
        int rawy = (int) event.getRawY();
        int anglex = 0;
        // Screen y grows downward, so top > rawy means the finger is above the centre. Each result
        // is the start angle of the sector under the finger, as drawn from startAngle -90:
        // above-right gives -90 (the arc from -90 to 0), and so on. A point exactly on an axis
        // matches no quadrant and keeps 0.
        if (cutNum == 4) {
            if (left < rawx && top > rawy) {//一象限
                anglex = -90;
            } else if (left < rawx && top < rawy) {//四象限
                anglex = 0;
            } else if (left > rawx && top < rawy) {//三象限
                anglex = 90;
            } else if (left > rawx && top > rawy) {//二象限
                anglex = 180;
            }
        } else if (cutNum == 2) {
            // Two halves: above the centre gives 180 (the upper half from 180), otherwise 0; this
            // matches onDraw when startAngle is 0.
            if (top > rawy) {
                anglex = 180;
            } else {
                anglex = 0;
            }
        } else if (cutNum == 3) {
            // dx²/dy² > 3 means the finger is less than 30 degrees below the horizontal, which
            // with startAngle -90 is still inside the right sector (-90 to 30); the left case maps
            // to 150 to 270, and the rest to the bottom sector from 30.
            if (left < rawx && (top > rawy || (Math.pow(Math.abs(left - rawx), 2) / Math.pow(Math.abs(top - rawy), 2) > 3))) {
                anglex = -90;
            } else if (left > rawx && (top > rawy || (Math.pow(Math.abs(left - rawx), 2) / Math.pow(Math.abs(top - rawy), 2) > 3))) {
                anglex = 150;
            } else {
                anglex = 30;
            }
        } else if (cutNum == 1) {
            anglex = -90;
        }
        angle = anglex;
        // Decided once per gesture, at its down: within 30 px of the centre the view is dragged,
        // otherwise events go to touchListener. For example, an offset of (20, 20) gives
        // 800 < 900, so it drags.
        if (first || event.getAction() == MotionEvent.ACTION_DOWN) {//仅在第一次按下时判断是否移动
            if (Math.pow(Math.abs(rawx - left), 2) + Math.pow(Math.abs(rawy - top), 2) > Math.pow(30, 2)) {
                canMove = false;
            } else {
                canMove = true;
            }
            first = false;
        }

        // The listener's boolean result is ignored. With no touchListener, a touch far from the
        // centre still runs the switch, but the move branch skips layout() because canMove is
        // false.
        if (!canMove && touchListener != null) {
            touchListener.onTouch(angle, event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取点击view的原始位置
                    bringToFront();
                    lastX = downX = (int) event.getRawX();
                    lastY = downY = (int) event.getRawY();
                    pressTime = System.currentTimeMillis();
                    if (sectorListener != null) {
                        sectorListener.onDragStart();
                    }
                    break;


                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (sectorListener != null) {
                        sectorListener.onDragEnd();
                    }
                    // Copies the position set by layout() into the margins, since a later layout
                    // pass of the parent would otherwise put the view back.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.leftMargin = getLeft();
                    params.topMargin = getTop();
                    setLayoutParams(params);
                    int nowx = (int) event.getRawX();
                    int nowy = (int) event.getRawY();
                    double nowingtime = System.currentTimeMillis() - lastClickTime;
                    // Total movement under touchSlop counts as a tap. A second tap within 200 ms
                    // of the previous one resets lastClickTime to 0, so a third tap starts a new
                    // pair; otherwise the tap time is stored.
                    if (Math.sqrt(Math.abs(nowx - downX) * Math.abs(nowx - downX) + Math.abs(nowy - downY) * Math.abs(nowy - downY)) < touchSlop) {
                        if (lastClickTime > 0 && System.currentTimeMillis() - pressTime >= 1500) {
                            // 长按
                        } else if (lastClickTime > 0 && nowingtime <= 200) {
                            // 双击
                            lastClickTime = 0;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }
                    } else {
                        // Compares centre distance with half the sum of the two widths; for
                        // example, widths of 100 and 60 give a threshold of 80 px. screen was read
                        // at the start of this event.
                        if (mDelete != null && canDelete) {
                            int[] location = new int[2];
                            mDelete.getLocationOnScreen(location);
                            int click_x = location[0] + mDelete.getMeasuredWidth() / 2;
                            int delt_x = screen[0] + getMeasuredWidth() / 2;
                            int click_y = location[1] + mDelete.getMeasuredHeight() / 2;
                            int delt_y = screen[1] + getMeasuredHeight() / 2;
                            int abs_x = Math.abs(click_x - delt_x);
                            int abs_y = Math.abs(click_y - delt_y);

                            double d = Math.sqrt(abs_x * abs_x + abs_y * abs_y);
                            if (d <= (getMeasuredWidth() + mDelete.getMeasuredWidth()) / 2) {
                                // Over the delete view the device vibrates for 500 ms before
                                // onEnterDelete, and first is not set again on this path.
                                vibrator.vibrate(500);

                                if (sectorListener != null) {
                                    sectorListener.onEnterDelete();
                                }
                            } else {
                                first = true;
                            }
                        } else {
                            first = true;
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE: {
                    nowx = (int) event.getRawX();
                    nowy = (int) event.getRawY();
                    // Measured from the down point, not the last step, so slop is checked against
                    // the whole gesture.
                    double distance = Math.sqrt(Math.abs(nowx - downX) * Math.abs(nowx - downX) + Math.abs(nowy - downY) * Math.abs(nowy - downY));

                    if (event.getPointerCount() == 1 && distance > touchSlop) {
                        int lefts = getLeft();
                        int rights = getRight();
                        int tops = getTop();
                        int bottoms = getBottom();
                        // 计算手指的移动距离
                        int offsetX = nowx - lastX;
                        int offsetY = nowy - lastY;
                        // 移动控件
                        lefts = lefts + offsetX;
                        tops = tops + offsetY;
                        rights = rights + offsetX;
                        bottoms = bottoms + offsetY;
                        // Each clamp keeps the size and pins one edge; for example, a left of -20
                        // with width 100 becomes 0 to 100. The right and bottom edges are held to
                        // b.a() and b.b().
                        if (lefts < 0) {
                            lefts = 0;
                            rights = getMeasuredWidth();
                        }
                        if (rights > b.a()) {
                            rights = b.a();
                            lefts = b.a() - getMeasuredWidth();
                        }
                        if (tops < 0) {
                            tops = 0;
                            bottoms = getMeasuredHeight();
                        }
                        if (bottoms > b.b()) {
                            bottoms = b.b();
                            tops = b.b() - getMeasuredHeight();
                        }
                        // Only reached with canMove false when touchListener is null; then the
                        // view stays put, but slop, delete and lastX tracking still run.
                        if (canMove) {
                            layout(lefts, tops, rights, bottoms);
                            if (sectorListener != null) {
                                sectorListener.onDragMove();
                            }
                        }

                        // Vibration is restarted on every move over the delete view and cancelled
                        // as soon as the view leaves it.
                        if (mDelete != null && canDelete) {
                            int[] location = new int[2];
                            mDelete.getLocationOnScreen(location);
                            // Re-read because layout() may just have moved the view.
                            getLocationOnScreen(screen);

                            int click_x = location[0] + mDelete.getMeasuredWidth() / 2;
                            int delt_x = screen[0] + getMeasuredWidth() / 2;
                            int click_y = location[1] + mDelete.getMeasuredHeight() / 2;
                            int delt_y = screen[1] + getMeasuredHeight() / 2;
                            int abs_x = Math.abs(click_x - delt_x);
                            int abs_y = Math.abs(click_y - delt_y);

                            double d = Math.sqrt(abs_x * abs_x + abs_y * abs_y);
                            if (d <= (getMeasuredWidth() + mDelete.getMeasuredWidth()) / 2) {
                                vibrator.vibrate(500);

                            } else {
                                vibrator.cancel();
                            }
                        } else {
                            vibrator.cancel();
                        }
                        // 记录值
                        lastX = nowx;
                        lastY = nowy;
                    }
                    // Each two-finger move changes the side by a fixed 10 px, whatever the change
                    // in span. The size is kept between minWidth and min(b.a(), b.b()), then
                    // precenter and radius are rederived. For example, a width of 200 grows to
                    // 210, giving precenter 105 and, with strokeWidth 5, radius 100.
                    if ((event.getPointerCount() == 2) && canZoom) {
                        float xMove = event.getX(0) - event.getX(1);
                        float yMove = event.getY(0) - event.getY(1);
                        currentDistance = (float) Math.sqrt((xMove * xMove) + (yMove * yMove));
                        // lastDistance is kept between gestures, so a later pinch compares against
                        // the span where the earlier one stopped.
                        if (lastDistance < 0) {
                            lastDistance = currentDistance;
                        } else {
                            int distancs = 10;
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                            if (currentDistance > lastDistance) {
                                // 放大
                                layoutParams.width += distancs;
                                layoutParams.height += distancs;
                                //放大了中心点要改变，例如：旋转手柄中心点
                                precenter = layoutParams.width / 2;
                            } else if (currentDistance < lastDistance) {
                                // 缩小
                                layoutParams.width -= distancs;
                                layoutParams.height -= distancs;
                                //缩小了中心点要改变，例如：旋转手柄中心点
                                precenter = layoutParams.width / 2;
                            }
                            // 如果大小超过屏幕的宽高,让大小等于屏幕宽高中较小者
                            if (layoutParams.width > b.a() || layoutParams.height > b.b()) {
                                layoutParams.width = layoutParams.height = Math.min(b.a(), b.b());
                            }
                            // 最小大小
                            if (layoutParams.width < minWidth || layoutParams.height < minHeight) {
                                // Both sides are set to minWidth, so a pinch below the minimum
                                // also squares the view.
                                layoutParams.width = layoutParams.height = minWidth;
                            }
                            precenter = layoutParams.width / 2;
                            setLayoutParams(layoutParams);
                            lastDistance = currentDistance;
                            // Keeps the drawn circle inside the view with room for the stroke.
                            radius = precenter - strokeWidth;
                        }
                    }
                    break;
                }

            }
        }

        // Always consumes the event, so this view keeps receiving the rest of each gesture.
        return true;
    }


    //拖动相关接口
    private SectorDragListener sectorListener;
    private DragTouchListener touchListener;

    /**
     * 对外注册手柄view拖动释放手柄监听接口
     */
    public void setOnSectorViewDragListener(SectorDragListener sectorListener) {
        this.sectorListener = sectorListener;
    }

    /**
     * 对外注册手柄view被点击监听接口
     */
    public void setDragViewTouchEventListener(DragTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * 拖动操作释放监听接口
     */
    public interface SectorDragListener {
        /**
         * onDragStart comes at down, onDragMove after each layout() step, onDragEnd at up or
         * cancel, and onEnterDelete after onDragEnd when the drop lands over the delete view.
         */
        void onDragStart();

        void onEnterDelete();

        void onDragMove();

        void onDragEnd();
    }

    /**
     * 按键点击按下或放下监听接口
     */
    public interface DragTouchListener {
        /*按钮的点击事件，可以使用Touch监听，按下回调，放下回调*/
        boolean onTouch(int orientation, MotionEvent event);

    }
}
