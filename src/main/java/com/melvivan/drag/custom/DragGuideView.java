/*
 * Draws a step-by-step guide overlay. Callers queue steps with addStep, then call showNext to move
 * to each one; showNext loads the step's reminder image (chosen by kind, orientation and language)
 * and builds highlight bitmaps sized to the target view. onDraw dims the whole view with the mask
 * bitmap, punches the highlights out of it inside a DST_OUT layer, then places the reminder image
 * or tip text and, for the two drag kinds, a rotated arrow between the target and the step's
 * point. While a step is shown, a touch that starts inside the target is forwarded to the target
 * view. For the drag-out kind, a move into the square around the point reports onArrowTapped.
 * onMeasure must run before the first onDraw with a step, because it creates the mask.
 */
package com.melvivan.drag.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.c;
import com.blankj.utilcode.util.e;
import com.melvivan.R;
import com.melvivan.util.BitmapCompressor;
import com.melvivan.util.TgLogger;
import com.melvivan.util.SystemUtils;

import java.util.LinkedList;

/**
 * 模拟只能导航指示界面
 *
 */
public class DragGuideView extends View {

    private static final String TAG = DragGuideView.class.getSimpleName();

    public static final int FLAG_RECT_MODE = 1;
    public static final int FLAG_OVAL_MODE = 2;

    public static final int KIND_PRESS_KEY = 1;
    public static final int KIND_DRAG_OUT_TO_KNOWN = 2;
    public static final int KIND_DRAG_BACK_TO_RECYCLE = 3;

    /**
     * Under DST_OUT only the source alpha counts: each opaque pixel of a highlight bitmap clears
     * the mask beneath it, so highlights appear as holes in the dimming.
     */
    private final PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * Full-size dimming layer built once in onMeasure from the guide background colour; it is
     * drawn first in every frame that has a step.
     */
    public Bitmap maskBitmap;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; the drag pair is what ACTION_UP measures its
     * swipe against.
     */
    private int touchStartX;
    private int touchStartY;
    private int dragStartX;
    private int dragStartY;
    public View baseView;
    /**
     * True while the current gesture started inside the target; only then are MOVE, UP and CANCEL
     * forwarded to the target view.
     */
    private boolean dragging;
    /**
     * Result of the last onTouchEvent in this gesture; once it is false, dispatchTouchEvent skips
     * further events until the next DOWN, except CANCEL.
     */
    private boolean eventHandled;
    /**
     * Pending steps in the order added; showNext removes from the head, so each step is shown
     * once.
     */
    private LinkedList<GuideStep> steps;
    private GuideStep currentStep;
    private Paint paint;
    /**
     * Size of the current target, from its measured size or a square fallback; used for the hole
     * sizes, the hit tests and the arrow geometry.
     */
    private int highlightWidth;
    private int highlightHeight;
    /**
     * Top-left of the current target in window coordinates; refreshed in showNext and again on
     * every ACTION_DOWN.
     */
    private int[] locationInWindow;
    public Bitmap highlightBitmap;
    public Bitmap reminderBitmap;
    public Bitmap directionBitmap;
    /**
     * Second cut-out drawn at the step's point; built only for KIND_DRAG_OUT_TO_KNOWN steps.
     */
    public Bitmap secondHighlightBitmap;
    private long touchDownTime;
    public GuideListener listener;
    private int stepCount = 0;

    public DragGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        locationInWindow = new int[2];
        touchStartX = -1;
        touchStartY = -1;
        dragging = false;
        eventHandled = true;
        paint = new Paint();
        int bgColor = ContextCompat.getColor(context, R.color.dragv_guide_bg);
        paint.setColor(bgColor);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.dragv_guide_rect_bg);
        setBackground(background);
    }

    public DragGuideView(Context context) {
        this(context, null);
    }

    public void setOnKownEventListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        TgLogger.warnFormat(TAG, "after measure, (%d, %d)", getMeasuredWidth(), getMeasuredHeight());
        // Built only on the first measure, so the mask keeps the first measured size even if the
        // view is later resized.
        if(maskBitmap == null){
            maskBitmap = createSolidBitmap(getMeasuredWidth(),getMeasuredHeight(),
                    ContextCompat.getColor(getContext(),R.color.dragv_guide_bg));
        }
    }

    public void setBaseView(View view) {
        baseView = view;
    }

    /**
     * Queues a step and returns this so calls can be chained. mode is FLAG_RECT_MODE or
     * FLAG_OVAL_MODE, kind is one of the KIND_ constants, and (pX, pY) is the second point used by
     * the drag kinds; nothing is shown until showNext.
     */
    public final DragGuideView addStep(View pTarget, String pTip, int mode, int pX, int pY, int kind) {
        GuideStep step = new GuideStep();
        step.targetView = pTarget;
        step.tipText = pTip;
        step.shape = mode;
        step.pointX = pX;
        step.pointY = pY;
        step.kind = kind;
        if (steps == null) {
            steps = new LinkedList<>();
        }
        steps.addLast(step);
        return this;
    }

    /**
     * Advances to the next queued step, replacing the reminder and highlight bitmaps, or reports
     * onGuideFinished once the queue is empty; both paths invalidate so onDraw reflects the new
     * state. The queue is created in addStep, so addStep must be called before the first showNext.
     */
    public final void showNext() {
        if (steps.size() > 0) {
            currentStep = steps.removeFirst();
            ++stepCount;
            int size[] = new int[2];
            // Each kind picks its reminder image by language; the two drag kinds also choose by
            // orientation, and onDraw places portrait reminders at the bottom-left.
            if (currentStep.kind == 1) {
                if(SystemUtils.isNonChineseLanguage()){
                    reminderBitmap = BitmapCompressor
                            .decodeRawResource(getContext(), R.drawable.dragv_guide_reminder_press_key_en, size);
                }else {
                    reminderBitmap = BitmapCompressor
                            .decodeRawResource(getContext(), R.drawable.dragv_guide_reminder_press_key, size);
                }
            } else if (currentStep.kind == 2) {
                if (getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    if(SystemUtils.isNonChineseLanguage()){
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_port_reminder_drag_out_en, size);
                    }else {
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_port_reminder_drag_out, size);
                    }
                } else {
                    if(SystemUtils.isNonChineseLanguage()){
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_reminder_drag_out_en, size);
                    }else {
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_reminder_drag_out, size);
                    }
                }
                // The arrow image is decoded on the first drag step and reused by every later
                // step; onDraw draws it only for the two drag kinds.
                if (directionBitmap == null) {
                    directionBitmap = BitmapCompressor
                            .decodeRawResource(getContext(), R.drawable.dragv_guide_direction, size);
                    TgLogger.infoFormat(TAG, "showNext > direct bm (%d, %d) second point(%d,%d.)",
                            directionBitmap.getWidth(), directionBitmap.getHeight(),
                            currentStep.pointX, currentStep.pointY);
                }
            } else if (currentStep.kind == 3) {
                if (getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    if(SystemUtils.isNonChineseLanguage()){
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_port_reminder_drag_back_en, size);
                    }else {
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_port_reminder_drag_back, size);
                    }
                } else {
                    if(SystemUtils.isNonChineseLanguage()){
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_reminder_drag_back_to_recycle_en, size);
                    }else {
                        reminderBitmap = BitmapCompressor
                                .decodeRawResource(getContext(), R.drawable.dragv_guide_reminder_drag_back_to_recycle, size);
                    }
                }
                if (directionBitmap == null) {
                    directionBitmap = BitmapCompressor
                            .decodeRawResource(getContext(), R.drawable.dragv_guide_direction, size);
                }
            }
            highlightWidth = currentStep.targetView.getMeasuredWidth();
            highlightHeight = currentStep.targetView.getMeasuredHeight();
            // An unmeasured target (width 0 before layout) gets a square highlight and hit area of
            // the key-box dimension; for example, a 48 px dimension gives a 48 x 48 hole.
            if (highlightWidth <= 0) {
                highlightHeight = highlightWidth = getContext().getResources()
                        .getDimensionPixelOffset(R.dimen.dragv_config_set_key_box_height);
            }
            // Window coordinates are used because onDraw places the holes here and onTouchEvent
            // compares them with raw touch coordinates.
            currentStep.targetView.getLocationInWindow(locationInWindow);
            TgLogger.infoFormat(TAG, "showNext > highlight size(%d, %d), "
                            + "loc in window(%d, %d); reminder(%d, %d.)", highlightWidth, highlightHeight,
                    locationInWindow[0], locationInWindow[1], reminderBitmap.getWidth(), reminderBitmap.getHeight());
            // hl pads oval highlights on every side; onDraw shifts the oval by the same hl so it
            // stays centred on the target.
            int hl = c.a(10f);
            // The previous step's bitmaps are recycled before replacement, and the second
            // highlight is nulled so a step of another kind draws no stale second hole.
            if (highlightBitmap != null) {
                highlightBitmap.recycle();
                highlightBitmap = null;
            }
            if (secondHighlightBitmap != null) {
                secondHighlightBitmap.recycle();
                secondHighlightBitmap = null;
            }
            if (currentStep.shape == FLAG_OVAL_MODE) {
                // Example: a 100 x 60 target with hl = 20 gives a 140 x 100 bitmap whose oval
                // spans x 7..133 and y 5..95. The target sits at x 20..120 and y 20..80 in that
                // bitmap, so the oval reaches 13 px past its sides and 15 px past its top and
                // bottom midpoints.
                highlightBitmap = createOvalBitmap(highlightWidth + (hl * 2), highlightHeight + (hl * 2));
                if (currentStep.kind == KIND_DRAG_OUT_TO_KNOWN) {
                    secondHighlightBitmap = createOvalBitmap(highlightWidth + (hl * 2), highlightHeight + (hl * 2));
                }
            } else {
                // Rectangle mode cuts exactly the target's size, with no padding.
                highlightBitmap = createSolidBitmap(highlightWidth, highlightHeight, 0xFF66AAFF);
                if (currentStep.kind == KIND_DRAG_OUT_TO_KNOWN) {
                    secondHighlightBitmap = createSolidBitmap(highlightWidth, highlightHeight, 0xFF66AAFF);
                }
            }
        } else {
            // The current step is not cleared here, so the last step stays drawn after
            // onGuideFinished until something else changes the view.
            if (listener != null) {
                listener.onGuideFinished();
            }
        }
        invalidate();
    }

    /**
     * Returns a new ARGB_8888 bitmap filled with one colour; used both for the dimming mask and
     * for rectangle cut-outs, where only its full opacity matters.
     */
    private static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(color);
        canvas.drawRect(0, 0, width, height, colorPaint);
        return target;
    }

    /**
     * Returns a transparent bitmap with an opaque oval inset 5% from each edge, so under DST_OUT
     * only the oval area is cleared.
     */
    private static Bitmap createOvalBitmap(int width, int height) {
        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(0xFFFFCC44);
        RectF ovalRect = new RectF(width * 0.05f,
                height * 0.05f, width * 0.95f, height * 0.95f);
        canvas.drawOval(ovalRect, colorPaint);
        return target;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentStep != null) {
            // The offscreen layer confines DST_OUT to the mask drawn into it, so clearing the
            // holes does not erase the view background drawn before onDraw; the layer is
            // composited when restored.
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            //绘制背景阴影
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint.setXfermode(clearXfermode);
            paint.setColor(0xFF00FF00);
            if (currentStep.shape == FLAG_RECT_MODE) {
                //绘制目标框-矩形
                canvas.drawBitmap(highlightBitmap, locationInWindow[0], locationInWindow[1], paint);
                if (secondHighlightBitmap != null) {
                    canvas.drawBitmap(secondHighlightBitmap, currentStep.pointX, currentStep.pointY, paint);
                }
            } else if (currentStep.shape == FLAG_OVAL_MODE) {
                //绘制目标框-椭圆
                int hl = c.a(10f);
                // Shifted up and left by hl because the oval bitmap was built hl larger on each
                // side.
                canvas.drawBitmap(highlightBitmap, locationInWindow[0] - hl, locationInWindow[1] - hl, paint);
                if (secondHighlightBitmap != null) {
                    canvas.drawBitmap(secondHighlightBitmap, currentStep.pointX, currentStep.pointY, paint);
                }
            }
            // The xfermode is cleared before the layer is restored, so the reminder, text and
            // arrow that follow draw normally on top of the composited layer.
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);
            paint.setColor(0xFFFFFFFF);
            paint.setFakeBoldText(true);
            // Text size is 16 scaled pixels truncated to whole pixels; for example, scaledDensity
            // 3.0 gives 48.5, cast to 48.
            paint.setTextSize((int) (16 * e.a().getResources().getDisplayMetrics().scaledDensity + 0.5f));
            // Nothing in this block is drawn when tipText is empty. Landscape drag steps put the
            // reminder image in the top-right corner, press-key or portrait steps put it at the
            // bottom-left, and any other case writes tipText c.a(30f) below the target's bottom
            // edge.
            if (!TextUtils.isEmpty(currentStep.tipText)) {
                int margin = c.a(10f);
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && (currentStep.kind == KIND_DRAG_BACK_TO_RECYCLE || currentStep.kind == KIND_DRAG_OUT_TO_KNOWN)) {
                    canvas.drawBitmap(reminderBitmap, getWidth() - reminderBitmap.getWidth(), margin, paint);
                } else if (currentStep.kind == KIND_PRESS_KEY || getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    canvas.drawBitmap(reminderBitmap, 0, getHeight() - reminderBitmap.getHeight() - margin, paint);
                } else {
                    canvas.drawText(currentStep.tipText, locationInWindow[0], locationInWindow[1] + highlightHeight + c.a(30f), paint);
                }
            }
            // The arrow is drawn in a translated, rotated frame; save/restore keeps that transform
            // away from super.onDraw and later drawing.
            if (directionBitmap != null) {
                canvas.save();
                // alpha is the slope angle from the target's top-left to the step's point, and
                // atan keeps it between -90° and 90°. With equal x values the divisor is zero, so
                // the float division gives an infinite slope and alpha becomes ±90°; if the two
                // points coincide it is NaN.
                float tanA = (float) (currentStep.pointY - locationInWindow[1]) / (currentStep.pointX - locationInWindow[0]);
                float alpha = (float) Math.atan(tanA);
                float translateX;
                float translateY;
                // Drag-out: the image ends at the step's point. Example with alpha = 0 and an
                // arrow image w wide and h high: translate to (pointX - h, pointY + w/2) and
                // rotate -90°. The image then covers x pointX-h..pointX and y
                // pointY-w/2..pointY+w/2, centred on the point's row.
                if (currentStep.kind == KIND_DRAG_OUT_TO_KNOWN) {
                    translateX = currentStep.pointX
                            - directionBitmap.getHeight() * (float) Math.cos(alpha) -
                            directionBitmap.getWidth() / 2f * (float) Math.sin(alpha);
                    translateY = currentStep.pointY
                            - directionBitmap.getHeight() * (float) Math.sin(alpha) -
                            directionBitmap.getWidth() / 2f * (float) Math.cos(alpha) * -1;
                    canvas.translate(translateX, translateY);
                    float rotateDegree = alpha * 180 / (float) Math.PI - 90;
                    canvas.rotate(rotateDegree);
                    TgLogger.infoFormat(TAG, "onDraw > move to, degree:%f; translate(%f, %f)",
                            rotateDegree, translateX, translateY);
                    // Portrait adds a further c.a(10f) shift along the already rotated x axis and
                    // a -4° tilt before drawing.
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        canvas.translate(c.a(10f), 0);
                        canvas.rotate(-4f);
                    }
                    canvas.drawBitmap(directionBitmap, 0, 0, paint);
                } else if (currentStep.kind == KIND_DRAG_BACK_TO_RECYCLE) {
                    // Drag-back: the arrow lies just outside the circle of half the target
                    // diagonal around the target centre. For a 60 x 80 target (diagonal 100) and h
                    // = 40, preBitmapWidth is 90. With alpha = 0 the frame moves to (cx + 90, cy -
                    // w/2) and rotates +90°, so the image covers x cx+50..cx+90 and y
                    // cy-w/2..cy+w/2.
                    float preBitmapWidth = directionBitmap.getHeight() +
                            (float) Math.sqrt(Math.pow(highlightWidth, 2) + Math.pow(highlightHeight, 2)) / 2;
                    translateX = locationInWindow[0] + (highlightWidth / 2f) + preBitmapWidth * (float) Math.cos(alpha) +
                            directionBitmap.getWidth() / 2f * (float) Math.sin(alpha);
                    translateY = locationInWindow[1] + (highlightHeight / 2f) + preBitmapWidth * (float) Math.sin(alpha)
                            - directionBitmap.getWidth() / 2f * (float) Math.cos(alpha);
                    canvas.translate(translateX, translateY);
                    float rotateDegree = alpha * 180 / (float) Math.PI + 90;
                    canvas.rotate(rotateDegree);
                    TgLogger.warnFormat(TAG, "onDraw > move from, degree:%f; translate(%f, %f)",
                            rotateDegree, translateX, translateY);
                    canvas.drawBitmap(directionBitmap, 0, 0, paint);
                }
                canvas.restore();
            }
        }
        super.onDraw(canvas);
    }

    /**
     * A DOWN always reaches onTouchEvent; after that, events reach it only while the previous call
     * returned true, and CANCEL always does. The value returned to the parent is that last result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            eventHandled = true;
        }
        if (eventHandled || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            eventHandled = onTouchEvent(ev);
        }
        return eventHandled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Returns true for everything except a move rejected by handleTouchMove, so the
            // overlay consumes touches outside the target as well.
            boolean handled = true;
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    boolean inside = false;
                    touchStartX = x;
                    dragStartX = x;
                    touchStartY = y;
                    dragStartY = y;
                    touchDownTime = System.currentTimeMillis();
                    // Strict bounds: a touch exactly on the target's edge counts as outside. The
                    // location is re-read first in case the target moved since showNext.
                    if (currentStep != null && currentStep.targetView != null) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        currentStep.targetView.getLocationInWindow(locationInWindow);
                        inside =
                                rawX > locationInWindow[0] && rawX < locationInWindow[0] + highlightWidth && rawY > locationInWindow[1] && rawY < locationInWindow[1] + highlightHeight;
                    }
                    // Only a DOWN inside the target starts forwarding. The event is passed as is,
                    // without offsetting to the target's own coordinates.
                    if (inside) {
                        dragging = true;
                        //传递事件
                        currentStep.targetView.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        currentStep.targetView.onTouchEvent(event);
                        // The move is forwarded first, then handleTouchMove decides whether the
                        // rest of this gesture keeps reaching onTouchEvent.
                        handled = handleTouchMove(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        currentStep.targetView.onTouchEvent(event);
                    }
                    TgLogger.warnFormat(TAG, "action_up, drag:%s.", dragging);
                    if (!dragging) {
                        float startX = dragStartX;
                        float yOffset = (float) y - dragStartY;
                        // A swipe made without dragging counts as valid when it goes down more
                        // than 100 px and its vertical distance exceeds twice its horizontal one;
                        // for example, 150 down and 60 across passes (150 > 120), while 150 down
                        // and 80 across does not.
                        boolean gestureValid = yOffset > 0f && Math.abs(yOffset) > 100.0f && Math.abs(yOffset) > Math.abs((x - startX) * 2.0f);
                        if (gestureValid) {
                            break;
                        }
                    }
                    if (dragging) {
                        dragging = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: {
                    TgLogger.warnFormat(TAG, "action_cancel, drag:%s.", dragging);
                    // CANCEL ends forwarding, so the next drag needs a fresh DOWN inside the
                    // target.
                    if (dragging) {
                        currentStep.targetView.onTouchEvent(event);
                        dragging = false;
                    }
                    break;
                }
            }
            return handled;
        }

    /**
     * Returns false only when a drag-out move reaches the square around the drop point: it then
     * reports onArrowTapped and clears dragging. Every other event falls through to default and
     * returns true.
     */
    public final boolean handleTouchMove(MotionEvent event) {
        boolean dispatch = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                //拦截遮罩上的手势操作
                if (currentStep.kind == KIND_DRAG_OUT_TO_KNOWN) {
                    boolean inside = false;
                    int half = c.a(15f);
                    if (currentStep != null && currentStep.targetView != null) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        int ext = c.a(10f);
                        // The zone is a square with side 2 * half, centred on the step's point
                        // plus half the target size plus ext. This matches the centre of an oval
                        // second hole, which is also padded by c.a(10f). For example, point (300,
                        // 200), a 100 x 60 target, ext 20 and half 30 give centre (370, 250) and
                        // bounds x 340..400, y 220..280.
                        int pX = currentStep.pointX + highlightWidth / 2 + ext;
                        int pY = currentStep.pointY + highlightHeight / 2 + ext;
                        inside =
                                rawX > pX - half && rawX < pX + half && rawY > pY - half && rawY < pY + half;
                    }
                    // Clearing dragging stops later UP and CANCEL from being sent to the target,
                    // and the false return makes dispatchTouchEvent skip the rest of the gesture
                    // except CANCEL.
                    if (inside) {
                        if (listener != null) {
                            listener.onArrowTapped();
                        }
                        dragging = false;
                        break;
                    }
                }
                // not consumed here: fall through and keep handling the event
            }
            default:
                dispatch = true;
                break;
        }
        return dispatch;
    }

    /**
     * This view calls onArrowTapped from handleTouchMove and onGuideFinished from showNext.
     */
    public interface GuideListener {
        void onItemAdded();

        void onArrowTapped();
        void onGuideFinished();
        void onGuideCancelled();
    }

    /**
     * One queued guide step, filled by addStep and read by showNext, onDraw and the touch
     * handlers. pointX/pointY serve both as canvas drawing positions and as values compared with
     * raw touch coordinates.
     */
    public final class GuideStep {
        View targetView;
        String tipText;
        int shape;
        int pointX;
        int pointY;
        int kind;
    }
}
