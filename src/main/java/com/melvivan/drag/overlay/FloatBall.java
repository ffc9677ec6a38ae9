/*
 * Manages one floating ball and a separate stop button, both added to a WindowManager, and turns
 * touches on them into dragging, edge snapping, shrink and grow animations, and request codes for
 * an outside eventHandler. The views, layout params and window manager are public fields set from
 * outside after getInstance; showBall adds the views, and removeViews or release take them away.
 * Releasing a drag snaps the ball to an edge in moveToBorder, whose end starts IdleTimer, and
 * onIdle then shrinks the ball half past that edge; the next ACTION_DOWN undoes it.
 * animatedProperty is shared state written by getBallPosition and read by both animations.
 */
package com.melvivan.drag.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.util.TgLogger;
import com.melvivan.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * FloatBall 是可移动悬浮小球的单例类。
 */
public class FloatBall implements View.OnTouchListener, IdleTimer.IdleListener {

    /**
     * Static value stored by setTag and returned by getTag, separate from TAG.
     */
    private static String sTag;

    /**
     * Snapshot of the overlay views' visibility values, taken when the object is built and
     * refreshed on each capture call.
     */
    public final class Visibility {

        public int ballVisibility;
        public int buttonVisibility;
        public int timerVisibility;
        public int stopperVisibility;
        public int menuVisibility;


        public Visibility() {
            capture();
        }


        /**
         * Reads the views' current getVisibility values, so every view read here must be non-null.
         */
        public final void capture() {
            ballVisibility = ballLayout.getVisibility();
            buttonVisibility = statusButton.getVisibility();
            timerVisibility = timerText.getVisibility();
            stopperVisibility = ballIcon.getVisibility();
            menuVisibility = videoStopper.getVisibility();
        }
    }

    /**
     * Holds a Visibility snapshot when assigned from outside; nothing in this class writes it.
     */
    public Visibility visibility;


    /**
     * Handler UI 更新组件
     */
    static final class BallMessageHandler extends Handler {

        /**
         * The handler keeps only a weak link to the ball, so a queued message does not hold the
         * singleton in memory.
         */
        java.lang.ref.WeakReference<FloatBall> outerRef;

        private Context context;


        public BallMessageHandler(FloatBall instance, Context context) {
            this.outerRef = new WeakReference<>(instance);
            this.context = context;
        }


        /**
         * Runs on the looper uiHandler was built on, so the view changes in cases 14 and 15 happen
         * on that thread. Cases 16 and 711 translate internal codes into eventHandler codes 37057
         * and 5231; eventHandler must be set before they arrive.
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            TgLogger.warnFormat(TAG, "handleMessage:%d.", msg.what);

            switch (msg.what) {

                case 100: {
                    Button button = outerRef.get().statusButton;
                }
                break;


                case 16: {
                    // 展开请求，转发给外部 handler
                    outerRef.get().eventHandler.sendEmptyMessage(37057);
                }
                break;


                // Sent by ToolClickListener after a 300 ms delay.
                case 711: {
                    outerRef.get().eventHandler.sendEmptyMessage(5231);
                }
                break;


                // Sent on a long press of the ball; case 15 reverses it.
                case 14: {
                    // 显示停止按钮，隐藏小球
                    outerRef.get().videoStopper.setVisibility(View.VISIBLE);
                    outerRef.get().ballLayout.setVisibility(View.GONE);
                }
                break;


                case 15: {
                    // 显示小球，隐藏停止按钮
                    outerRef.get().ballLayout.setVisibility(View.VISIBLE);
                    outerRef.get().videoStopper.setVisibility(View.GONE);
                }
                break;

                default:
                    break;
            }
        }
    }


    public int mode;

    /**
     * Duration shared by the snap, shrink and grow animations.
     */
    private final int SHORT_DURATION = 300;
    private final int LONG_DURATION = 500;

    /**
     * Set by getBallPosition to translationX or translationY, then used by onIdle and ACTION_DOWN,
     * so they always animate the axis of the edge last found.
     */
    private String animatedProperty;

    /**
     * Press-down point, used on ACTION_UP to tell a tap from a drag.
     */
    private int downX;
    private int downY;

    public static final String TAG = FloatBall.class.getSimpleName();

    public FrameLayout hintLayout;
    public FrameLayout recordLayout;
    public FrameLayout panelLayout;
    public FrameLayout gameLayout;
    // 悬浮小球的容器 view
    public FrameLayout ballLayout;
    // 小球上的状态按钮，用于计算小球位置并显示连接状态
    public Button statusButton;
    public ImageView ballIcon;
    // 录屏计时
    public TextView timerText;
    // 上下文环境
    public Context context;
    // 停止录屏的悬浮按钮
    public View videoStopper;
    public DisplayMetrics displayMetrics;

    /**
     * 悬浮球的布局参数
     */
    public WindowManager.LayoutParams ballParams;
    // 停止按钮的布局参数
    public WindowManager.LayoutParams stopperParams;
    /**
     * 悬浮窗口管理器
     */
    public WindowManager windowManager;
    /**
     * Replaced with a new animator on each moveToBorder call.
     */
    private ValueAnimator moveAnimator = null;

    /**
     * 录屏计时器
     */
    public TimerTask timerTask;
    public Timer timer;

    /**
     * Created lazily by getInstance and cleared by release.
     */
    private static FloatBall sInstance;

    // 拖动时上一次的触点坐标
    private int lastX = -1;
    /**
     * Point of the last applied drag step; it changes only when the ball actually moves, so small
     * finger movements add up until they pass 10 px.
     */
    private int lastY = -1;
    private long downTime = 0;
    /**
     * Time of the last single tap in milliseconds, or 0 after a double tap; it also gates the
     * long-press case in ACTION_UP.
     */
    private double lastTapTime = 0;


    /**
     * 接收悬浮球交互事件的外部 handler
     */
    public Handler eventHandler;
    /**
     * Built in the constructor on the calling thread's looper; every internal code (14, 15, 16,
     * 711) goes through it.
     */
    Handler uiHandler;


    /**
     * Private so that getInstance is the only way to create the ball; the view fields stay null
     * until assigned from outside.
     */
    private FloatBall(Context context) {
        this.context = context;
        displayMetrics = new DisplayMetrics();
        this.uiHandler = new BallMessageHandler(this, this.context);
    }


    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Attached to the ball and the stop button. Returns true for every event, so each gesture's
     * later events keep arriving here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                downTime = System.currentTimeMillis();

                // 操作时，移除定时收起消息
                IdleTimer timer = IdleTimer.getInstance();
                // Drops pending IdleTimer messages 4691 and 4692, so a ball being touched does not
                // shrink under the finger.
                if (timer.handler.hasMessages(4691)) {
                    timer.handler.removeMessages(4691);
                }
                if (timer.handler.hasMessages(4692)) {
                    timer.handler.removeMessages(4692);
                }

                // Also sets animatedProperty, which the grow animation below needs before it reads
                // the current translation.
                int pos = getBallPosition();
                // 小球处于超出屏幕的收缩状态时才展开
                if (pos != -2) {
                    TgLogger.debugFormat(TAG, "spreadFloatBall > pos:%d is incorrect, dismiss.", pos);
                    break;
                }
                // Reverses onIdle's collapse: scale goes from 0.5 to 1 and the edge offset it
                // applied goes back to 0.
                float offset = "translationX".equals(animatedProperty) ? ballLayout.getTranslationX() : ballLayout.getTranslationY();
                // Grows from 0.5 back to 1 and moves the translation from its current value back
                // to 0, undoing what onIdle applied.
                ObjectAnimator scaleXoa = ObjectAnimator.ofFloat(ballLayout, "scaleX", 0.5f, 1f);
                ObjectAnimator scaleYoa = ObjectAnimator.ofFloat(ballLayout, "scaleY", 0.5f, 1f);
                ObjectAnimator transXoa = ObjectAnimator.ofFloat(ballLayout, animatedProperty, offset, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleXoa).with(scaleYoa).with(transXoa);
                animatorSet.setDuration(SHORT_DURATION);
                animatorSet.start();
            }
            break;


            // The stop button and the ball get different handling; any other view is ignored here.
            case MotionEvent.ACTION_UP:

                int dx = x - downX;
                int dy = y - downY;

                long duration = System.currentTimeMillis() - downTime;

                // A tap is shorter than 300 ms and moves under 10 px on each axis. Example: down
                // at (200, 400), up at (206, 395) after 180 ms gives dx 6 and dy -5, so it counts
                // as a click.
                boolean isClick = duration < 300 && Math.abs(dx) < 10 && Math.abs(dy) < 10;

                TgLogger.warnFormat(TAG, "action_up, clicked:%s.", isClick);

                // A tap on the stop button asks eventHandler, code 6013, to stop recording.
                if (v.getId() == R.id.float_ball_video_stopper && isClick) {
                    if (null != eventHandler) {
                        // 停止录屏
                        eventHandler.sendEmptyMessage(6013);
                    }
                } else if (v.getId() == R.id.floatball) {

                    // A second tap within 200 ms only resets lastTapTime to 0; only a first tap
                    // calls requestExpand.
                    if (isClick) {
                        // 双击判断
                        if (lastTapTime > 0 && System.currentTimeMillis() - lastTapTime <= 200) {
                            // 时间间隔内的第二次点击
                            lastTapTime = 0;
                        } else {
                            // 单击
                            lastTapTime = System.currentTimeMillis();
                            // Expansion comes 300 ms later via uiHandler, not here.
                            requestExpand();
                        }
                    } else {

                        // Snapping is skipped only when a tap was recorded, the press lasted at
                        // least 1500 ms and the finger stayed within 10 px: that long press opens the menu.
                        if (lastTapTime > 0 && System.currentTimeMillis() - downTime >= 1500
                                && Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                            // 长按时不吸边
                            uiHandler.sendEmptyMessage(14);
                        } else {
                            // 拖动结束后吸边
                            moveToBorder();
                        }
                    }

                }

                break;


            // Moves the ball window so its centre follows the finger, using statusButton's
            // measured size for the centre. Example: statusButton 120×120 px and finger at (500,
            // 800) give ballParams (440, 740). Each move needs one pointer and more than 10 px
            // from the last applied point; (100, 100) to (107, 108) is about 10.6 px and moves,
            // while (106, 108) is exactly 10 and does not.
            case MotionEvent.ACTION_MOVE:

                if (! (v.getId() == R.id.float_ball_video_stopper || v.getId() == R.id.floatball)) {
                    break;
                }

                int mx = x - lastX;
                int my = y - lastY;

                if (event.getPointerCount() == 1 && (Math.sqrt(mx * mx + my * my) > 10)) {

                    TgLogger.warnFormat(TAG, "action_move > rawx:%f; rawy:%f.", event.getRawX(), event.getRawY());

                    // ballLayout is moved even when the touch is on the stop button.
                    ballParams.x = x - statusButton.getMeasuredWidth() / 2;
                    ballParams.y = y - statusButton.getMeasuredHeight() / 2;
                    windowManager.updateViewLayout(ballLayout, ballParams);

                    lastX = x;
                    lastY = y;
                } else {
                    TgLogger.warnFormat(TAG, "action_move > pcount:%d. move:%f.",
                            event.getPointerCount(), Math.sqrt(mx * mx + my * my));
                }

                break;

            default:
                break;
        }
        return true;
    }


    public static void setTag(String pluginId) {
        sTag = pluginId;
    }


    public static String getTag() {
        return sTag;
    }


    /**
     * Double-checked creation; the Context from the first call is kept, and later calls ignore
     * their argument.
     */
    public static FloatBall getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FloatBall.class) {
                if (sInstance == null) {
                    sInstance = new FloatBall(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Removes both views, clears the view and window fields, and clears the singleton, so the next
     * getInstance builds a new ball. If removing the ball throws, the stop button's removal is
     * skipped and the exception is passed to the utility call.
     */
    public static void release() {
        if (sInstance != null) {
            try {
                sInstance.windowManager.removeView(sInstance.ballLayout);
                sInstance.windowManager.removeView(sInstance.videoStopper);
            } catch (Exception e) {
                com.blankj.utilcode.util.a_2.a(e);
            }
            sInstance.statusButton = null;
            sInstance.recordLayout = null;
            sInstance.panelLayout = null;
            sInstance.hintLayout = null;
            sInstance.gameLayout = null;
            sInstance.ballLayout = null;
            sInstance.videoStopper = null;
            sInstance.windowManager = null;
            sInstance.context = null;
            sInstance = null;
        }

    }


    /**
     * With the OR, isConnected is false only when signalStrength equals -4, so that value alone
     * shows the disconnected background. Example: 0.8 shows the connected background, and so does
     * 0.
     */
    public final void setSignalStrength(float signalStrength) {

        if (statusButton != null) {
            boolean isConnected = signalStrength > 0 && signalStrength <= 0.3f ||
                    signalStrength != -4;

            if (!isConnected) {
                statusButton.setBackgroundResource(R.drawable.melvivan_bt_disconnected);
            } else {
                statusButton.setBackgroundResource(R.drawable.melvivan_bt_connected_fine);
            }
        }
    }


    /**
     * 判空方法，判断小球是否处在显示的状态。
     *
     * @return 返回小球当前显示的状态。
     */
    public final boolean isBallShowing() {
        // isShown also requires every parent to be visible, not just ballLayout itself.
        return ballLayout != null && ballLayout.getParent() != null &&
                ballLayout.getVisibility() == View.VISIBLE && ballLayout.isShown();
    }


    /**
     * Waits 300 ms, then sends code 16, which the handler forwards to eventHandler as 37057.
     */
    final void requestExpand() {
        // 延时 300 毫秒后发送展开消息
        uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = 16;
                uiHandler.sendMessage(msg);
            }
        }, 300);
    }


    /**
     * Checks getParent first, because removing a view that is not attached to the window manager
     * throws.
     */
    public final void removeViews() {

        if (ballLayout != null && ballLayout.getParent() != null) {
            windowManager.removeView(ballLayout);
        }

        if (videoStopper != null && videoStopper.getParent() != null) {
            windowManager.removeView(videoStopper);
        }
    }


    /**
     * Slides the ball window to the nearest screen edge over SHORT_DURATION, then starts the 3
     * second idle timer. Does nothing if the ball is not attached.
     */
    public final void moveToBorder() {
        if (ballLayout != null && ballLayout.getParent() != null) {
            int location[] = new int[2];
            // Uses statusButton's on-screen position as the ball's position.
            statusButton.getLocationOnScreen(location);
            new StringBuilder("beginMoveToBorder, coordinate：(").append(location[0]).append(", ").append(location[1])
                    .append(")");
            TgLogger.info(TAG);

            int x = location[0];
            int y = location[1];

            // The unclamped position, kept for the animation start and for comparing against the
            // clamped values.
            final int halfX = location[0];
            final int halfY = location[1];

            // right is the distance from the button's left side to the screen's right edge; bottom
            // is the same for the bottom edge.
            int right = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - location[0];
            int bottom = com.blankj.utilcode.util.ScreenUtils.getScreenHeight() - location[1];

            // x becomes the smaller of the left distance and the right gap minus the button width;
            // y becomes the smaller of the top and bottom distances.
            x = x < right - statusButton.getMeasuredWidth() ? x : right - statusButton.getMeasuredWidth();
            y = y < bottom ? y : bottom;

            // 边界方向判定：0 上，1 下，2 左，3 右
            int xy = x > y ? (y == halfY ? 0 : 1) : (x == halfX ? 2 : 3);

            // Example: screen 1080×1920, button 120 px wide at (100, 800). right is 980, so x
            // stays 100; bottom is 1120, so y stays 800. Since x <= y and x == halfX, the result
            // is 2 and the ball slides left. Case 0 (top) falls through to default.
            switch (xy) {
                // Bottom edge: y runs from the current top to the screen height while x stays
                // fixed.
                case 1: {
                    moveAnimator = ValueAnimator.ofInt(halfY, com.blankj.utilcode.util.ScreenUtils.getScreenHeight());
                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (Integer) valueAnimator.getAnimatedValue();
                            ballParams.x = halfX;
                            ballParams.y = value;
                            // Checks attachment on each frame, because the ball may be removed
                            // mid-animation and updating a detached view would fail.
                            if (ballLayout.getParent() != null) {
                                windowManager.updateViewLayout(ballLayout, ballParams);
                            }
                        }
                    });
                }
                break;

                // Left edge: x runs from half a button left of the current position to 0.
                case 2: {
                    moveAnimator = ValueAnimator.ofInt(halfX - statusButton.getMeasuredWidth() / 2, 0);
                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (Integer) valueAnimator.getAnimatedValue();
                            ballParams.x = value;
                            ballParams.y = halfY;
                            if (ballLayout.getParent() != null) {
                                windowManager.updateViewLayout(ballLayout, ballParams);
                            }
                        }
                    });
                }
                break;

                // Right edge: x runs from the current position to the screen width.
                case 3: {
                    moveAnimator = ValueAnimator.ofInt(halfX, com.blankj.utilcode.util.ScreenUtils.getScreenWidth());
                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (Integer) valueAnimator.getAnimatedValue();
                            ballParams.x = value;
                            ballParams.y = halfY;
                            if (ballLayout.getParent() != null) {
                                windowManager.updateViewLayout(ballLayout, ballParams);
                            }
                        }
                    });
                }
                break;

                // Top edge: y runs from half a button above the current position to 0.
                default: {
                    moveAnimator = ValueAnimator.ofInt(halfY - statusButton.getMeasuredHeight() / 2, 0);
                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int value = (Integer) valueAnimator.getAnimatedValue();
                            ballParams.x = halfX;
                            ballParams.y = value;
                            if (ballLayout.getParent() != null) {
                                windowManager.updateViewLayout(ballLayout, ballParams);
                            }
                        }
                    });
                }
                break;
            }

            // Only the end callback does work; cancel and repeat are empty.
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {

                    TgLogger.infoFormat(TAG, "move to border > anim end, x:%d; y:%d.", ballParams.x, ballParams.y);

                    // 吸边结束后启动 3 秒空闲计时，超时后收缩小球
                    IdleTimer.getInstance().timeoutMillis = 3000;
                    // Registers this ball as the listener before startTimer, so the timeout can
                    // call onIdle.
                    IdleTimer.getInstance().listener = FloatBall.this;
                    IdleTimer.getInstance().startTimer();

                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                }
            });

            // The animator is always freshly built above, so usually only start runs.
            if (moveAnimator != null) {
                moveAnimator.setDuration(SHORT_DURATION);
                if (!moveAnimator.isRunning()) {
                    moveAnimator.start();
                } else {
                    moveAnimator.cancel();
                    moveAnimator.start();
                }
            }
        } else {
            TgLogger.debugFormat(TAG, "beginMoveToBorder, floatball is removed, dimiss this move.");
        }

    }


    /**
     * 计算小球的位置，后面的展开收缩逻辑需要小球坐标。
     * 位置都以一半超出屏幕来计算，收缩到边界的距离为小球直径的 1/2。
     *
     * @return -1，不在边界；-2，在边界外侧，过冲状态；1，左边界；2，右边界；3，上边界；4，下边界。
     */
    private int getBallPosition() {

        // Returns the edge the ball is on, or -2 when any side lies past the screen. Tests run
        // left, right, top, bottom in that order, so a corner counts as left or right. Example:
        // screen width 1080 and ball 120 wide; x 960 gives 2, and x 1000 exceeds 960 and gives -2.
        int[] location = new int[2];
        ballLayout.getLocationOnScreen(location);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        TgLogger.warnFormat(TAG, "getBallPosition > current(%d, %d) screen(%d, %d) ball(%d, %d)",
                location[0], location[1], screenWidth, screenHeight,
                ballLayout.getMeasuredWidth(), ballLayout.getMeasuredHeight());

        int pos;

        // Each branch also picks the translation axis the shrink and grow animations will use.
        if (location[0] <= 0) {
            pos = 1;
            animatedProperty = "translationX";

        } else if (location[0] >= screenWidth - ballLayout.getMeasuredWidth()) {
            pos = 2;
            animatedProperty = "translationX";

        } else if (location[1] <= 0) {
            pos = 3;
            animatedProperty = "translationY";

        } else if (location[1] >= screenHeight - ballLayout.getMeasuredHeight()) {
            pos = 4;
            animatedProperty = "translationY";

        } else {
            pos = - 1;
            animatedProperty = "translationX";
        }

        // The overshoot check comes last and overrides the edge code; onIdle's translation puts
        // the ball in this state, which is what ACTION_DOWN looks for.
        if (location[0] < 0 || location[1] < 0 || location[0] > screenWidth - ballLayout.getMeasuredWidth()
                || location[1] > screenHeight - ballLayout.getMeasuredHeight()) {
            // 过冲状态
            pos = -2;
        }

        return pos;
    }


    /**
     * Half the ball size, negative toward the left or top edge and positive toward the right or
     * bottom; 0 for any other pos. Example: a 96 px ball on the left gives -48.
     */
    private float getEdgeOffset(int pos) {
        float offset = 0;
        if (pos == 3 || pos == 1) {
            offset = - context.getResources().getDimensionPixelSize(R.dimen.floating_ball_size) / 2;

        } else if (pos == 4 || pos == 2) {
            offset = context.getResources().getDimensionPixelSize(R.dimen.floating_ball_size) / 2;
        }
        return offset;
    }


    /**
     * Shrinks the ball to half size and moves it half its size past the edge found by
     * getBallPosition. Does nothing if the ball is hidden, not on an edge, or already past one.
     */
    @Override
    public final void onIdle() {
        // 空闲超时后把小球收缩到屏幕边缘
        TgLogger.warn(TAG);
        if (isBallShowing()) {
            int pos = this.getBallPosition();

            if (pos != -2 && pos != -1) {
                float offset = this.getEdgeOffset(pos);

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(ballLayout, "scaleX", 1f, 0.5f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(ballLayout, "scaleY", 1f, 0.5f);
                // Starts from translation 0, so it assumes the ball is at full size and not
                // offset.
                ObjectAnimator trans = ObjectAnimator.ofFloat(this.ballLayout, this.animatedProperty, 0, offset);

                AnimatorSet set = new AnimatorSet();
                set.play(scaleX).with(scaleY).with(trans);
                set.setDuration(this.SHORT_DURATION);
                set.start();

            } else {
                TgLogger.debugFormat(TAG, "collapseFloatBall > pos:%d is incorrect, dismiss.", pos);
            }

        }
    }


    /**
     * Adds the ball and stop button to the window if needed and makes the ball visible. The views,
     * params and windowManager must be set beforehand; if either view is null, it only logs.
     */
    public final void showBall() {

        if (!isBallShowing()) {

            if (ballLayout != null && videoStopper != null) {

                // An IllegalStateException from addView is logged, and the snap setup below still
                // runs.
                if (ballLayout.getParent() == null) {
                    try {
                        windowManager.addView(ballLayout, ballParams);
                    } catch (IllegalStateException e) {
                        TgLogger.verbose(TAG);
                    }

                    // 添加到窗口后异步触发吸边
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                        // On API 20 and up, the snap waits for the first system UI visibility
                        // callback and then removes the listener, so it runs once per add.
                        ballLayout.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public final void onSystemUiVisibilityChange(int v) {
                                TgLogger.warnFormat(TAG, "onSystemUiVisibilityChange > v:%d.", v);
                                moveToBorder();
                                ballLayout.setOnSystemUiVisibilityChangeListener(null);
                            }
                        });
                    } else {
                        // On older versions, the snap runs after a fixed 1000 ms.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                moveToBorder();
                            }
                        }, 1000);
                    }
                }
                if (videoStopper.getParent() == null) {
                    windowManager.addView(videoStopper, stopperParams);
                }

                // Goes through code 15, which also hides the stop button.
                if (ballLayout.getVisibility() != View.VISIBLE) {
                    uiHandler.sendEmptyMessage(15);
                }


            } else {
                TgLogger.debugFormat(TAG, "bringFloatBallToFront, instance is not initialized.. dimissed.");
            }

        }

    }


    /**
     * Adds 0.5 before truncation to round to the nearest pixel. Example: density 3 and 10.2 dp
     * give 30.6 + 0.5 = 31.1, so 31 px.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Click on the menu window's background.
     */
    public final class MenuDismissListener implements View.OnClickListener {
        /**
         * Code 15 shows the ball and hides the stop button.
         */
        @Override
        public final void onClick(View paramView
        ) {
            uiHandler.sendEmptyMessage(15);
        }
    }

    /**
     * Timer task that shows a fixed elapsed time in timerText and asks to stop recording past 59
     * minutes.
     */
    public final class RecordTimerTask extends TimerTask {

        /**
         * Set once in the constructor; each run formats this same value.
         */
        final long recordTime;

        public RecordTimerTask(final long curRecordTime) {
            this.recordTime = curRecordTime;
        }

        @Override
        public final void run() {
            // Runs on the Timer thread, so the TextView update is posted to uiHandler's looper.
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // The stop check needs text ending in "m" whose leading part parses as an
                    // integer above 59. Example: "60m" gives 60 and sends 6013 to eventHandler;
                    // "59m" does not.
                    String s = TimeUtil.formatElapsed(recordTime);
                    TgLogger.errorFormat(FloatBall.TAG, "update record time:%s from %d.", s, recordTime);
                    timerText.setText(s);
                    // 录屏超过 59 分钟时停止录屏
                    if (s.endsWith("m") && (Integer.parseInt(s.substring(0, s.length() - 1)) > 59)) {
                        if (null != eventHandler) {
                            eventHandler.sendEmptyMessage(6013);
                        }
                    }
                }
            });
        }
    }

    /**
     * Same path as a single tap on the ball: code 16 after 300 ms.
     */
    public final class SettingClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View paramView
        ) {
            requestExpand();
        }
    }

    /**
     * Reaches eventHandler as 5231 via the handler's case 711.
     */
    public final class ToolClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View paramView
        ) {
            uiHandler.sendEmptyMessageDelayed(711, 300);
        }
    }

    /**
     * Only shows a fixed toast.
     */
    public final class TeachClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View paramView
        ) {
            Toast.makeText(context, "教程", Toast.LENGTH_SHORT).show();
        }
    }

    public final class MineClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View paramView
        ) {
            Toast.makeText(context, "我的", Toast.LENGTH_SHORT).show();
        }
    }
}
