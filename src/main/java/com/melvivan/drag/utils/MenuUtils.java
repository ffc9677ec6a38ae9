/*
 * Shows a draggable floating ball and a full-screen popup menu as two overlay windows added
 * through WindowManager, managed by one process-wide instance created on first use. showFloatBall
 * inflates both layouts through initTouchView, adds the windows, and wires the touch and click
 * listeners. A tap on the ball posts a delayed message to CustomHandler, which calls animateMenu
 * to grow the menu out of the ball's position. A tap on the menu collapses it, and a later message
 * swaps visibility back to the ball. A drag moves the ball window by rewriting the shared
 * wmParams, and releasing after a drag slides it to the nearest screen edge; setFloatBall switches
 * the ball into a recording state with a Timer-driven elapsed-time label.
 */
package com.melvivan.drag.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.melvivan.R;
import com.melvivan.drag.FloatViewManager;
import com.melvivan.util.LogUtil;
import com.melvivan.util.TimeFormatUtil;
import com.melvivan.util.TouchEventUtil;
import com.xw.repo.BubbleUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class MenuUtils {

    /**
     * Holds the owner weakly so that pending messages do not keep it alive. Most cases still use
     * get() without checking it for null.
     */
    static class CustomHandler extends Handler {

        /**
         * Becomes empty once the instance is no longer strongly reachable, after which get()
         * returns null.
         */
        WeakReference<MenuUtils> outerWR;

        /**
         * Built from the field initializer of the instance it serves, so the no-argument Handler
         * binds to the Looper of the thread that first calls getInstance.
         */
        public CustomHandler(MenuUtils instance) {
            outerWR = new WeakReference<MenuUtils>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ANIM_POPUP_FLOAT_MENU: {
                    // Reached 200 ms after a single tap on the ball; pops the menu up from the
                    // ball button's current screen position.
                    outerWR.get().animateMenu(outerWR.get().btn_float, FLOAT_MENU_POPUP);
                    break;
                }
                case MSG_SHOW_FLOAT_BTN: {
                    MenuUtils outer = outerWR.get();
                    // The 300 ms delay before this message lets hideFloatBall or releaseInstance
                    // clear the layouts first, so every reference is checked before use.
                    if (outer == null || outer.floatball_layout == null || outer.ifloatingmenu_layout == null) {
                        break;
                    }
                    outer.floatball_layout.setVisibility(View.VISIBLE);
                    outer.ifloatingmenu_layout.setVisibility(View.GONE);
                    break;
                }
                case MSG_SHOW_FLOAT_MENU: {
                    // Sent by animateMenu just before the popup animators start, so the menu
                    // window is visible while it grows and the ball is hidden.
                    outerWR.get().ifloatingmenu_layout.setVisibility(View.VISIBLE);
                    outerWR.get().floatball_layout.setVisibility(View.GONE);
                    break;
                }
                case MSG_SHOW_SETTING_UI: {
                    // Posted 300 ms after the settings button is pressed, once FloatViewManager
                    // has been initialized by that click; it opens the drag-view container for a
                    // fixed package name.
                    FloatViewManager.getInstance().showDragViewContainerInActivity("com.tencent.tmpg.sgame");
                    break;
                }
                default:
                    break;
            }
        }
    }

    private final static String TAG = MenuUtils.class.getSimpleName();
    private final static int MENU_SWITCH_ANIMATION_DURATION = 500;

    /**
     * Direction flags for animateMenu; only FLOAT_MENU_POPUP is compared there, so any other value
     * collapses the menu.
     */
    private final static int FLOAT_MENU_COLLAPSE = -1;
    private final static int FLOAT_MENU_POPUP = 1;

    /**
     * Codes for messages on the internal handler only, kept apart from the numeric codes sent to
     * mActivityHandler.
     */
    private final static int MSG_SHOW_FLOAT_MENU = 14;
    private final static int MSG_SHOW_FLOAT_BTN = 15;
    private final static int MSG_SHOW_SETTING_UI = 16;
    private final static int MSG_ANIM_POPUP_FLOAT_MENU = 100;

    /**
     * Taken from the application context in initTouchView; null until then and again after
     * releaseInstance.
     */
    private WindowManager mWindowManager;

    /**
     * Null means the ball and menu windows do not exist; showFloatBall builds everything only in
     * that case, and hideFloatBall resets it so the next call builds them again.
     */
    private FrameLayout floatball_layout;//悬浮按钮布局文件
    private View ifloatingmenu_layout;//悬浮菜单
    private Button btn_float;//悬浮按钮上面的按钮

    private FrameLayout ib_set;//设置按钮
    private FrameLayout ib_util;//工具按钮
    private FrameLayout ib_teach;//教程按钮
    private FrameLayout ib_mine;// 我的按钮

    private ImageView mVideoRecordStopIV;
    private TextView mFloatingTV;
    /**
     * Layout of the ball window, shared by the drag listeners, the edge slide, animateMenu (which
     * overwrites x and y with the button's screen location) and bringFloatBallToFront.
     */
    private WindowManager.LayoutParams wmParams;
    private WindowManager.LayoutParams menuParams;

    /**
     * Pixel distance that separates a tap from a drag on the ball; a fixed value rather than one
     * read from the system.
     */
    private int mScaledTouchSlop = 5;

    /**
     * 上次按下的x坐标
     */
    private int mTouchStartX = -1, mTouchStartY = -1;

    private long mTouchStartTime = 0;
    /**
     * Release time of a pending first tap, in milliseconds; 0 means no tap is pending.
     */
    private double mFirstClickTime = 0;
    /**
     * Replaced by a new animator on each beginMoveToBorder call.
     */
    private ValueAnimator mValueAnimator = null;
    private Handler handler = new CustomHandler(this);

    private DisplayMetrics mMetrics;
    /**
     * Side of the square menu in pixels, read from a dimension resource in initTouchView; used to
     * center the menu and to place it over the ball.
     */
    private int mMenuSqrLength;
    private Context mContext;
    /**
     * Replaced on every showFloatBall call; receives code 6013 from the recording stopper and the
     * timer, and code 5231 from the tools button.
     */
    private Handler mActivityHandler;

    private static MenuUtils sInstance;
    /**
     * Delay before the first elapsed-time update and the period between later updates, in
     * milliseconds.
     */
    private final int RECORD_COUNTING_PERIOD = 500;
    private TimerTask mTTask;
    private Timer mTimer;
    /**
     * Press point of the recording stopper; it stays fixed for the whole gesture while
     * mTouchStartX and mTouchStartY move with each applied drag step.
     */
    private int mDownX;
    private int mDownY;


    /**
     * The context is held until releaseInstance clears it.
     */
    private MenuUtils(Context context) {
        mContext = context;
        mMetrics = new DisplayMetrics();
    }

    /**
     * @return MenuUtils
     */
    public static MenuUtils getInstance(Context context) {
        // Only the context of the first call is kept; later calls return the same instance and
        // ignore their argument.
        if (sInstance == null) {
            synchronized (MenuUtils.class) {
                if (sInstance == null) {
                    sInstance = new MenuUtils(context);
                }
            }
        }

        return sInstance;
    }

    public static void releaseInstance() {
        if (sInstance != null) {
            // Removes both windows through the stored window manager, so this expects
            // showFloatBall to have run and hideFloatBall not to have cleared the views.
            sInstance.mWindowManager.removeView(sInstance.floatball_layout);
            sInstance.mWindowManager.removeView(sInstance.ifloatingmenu_layout);
            sInstance.btn_float = null;
            sInstance.ib_mine = null;
            sInstance.ib_set = null;
            sInstance.ib_teach = null;
            sInstance.ib_util = null;
            sInstance.mWindowManager = null;

            sInstance.mContext = null;
            sInstance = null;
        }
    }

    /**
     * @param activityHandler Handler that receives the UI requests sent from the floating views.
     */
    public void showFloatBall(Handler activityHandler) {
        // Stored even when the views already exist, so the latest caller's handler receives later
        // requests.
        mActivityHandler = activityHandler;

        //创建
        if (floatball_layout == null) {
            // Must run first: it sets mWindowManager and inflates the views that the two create
            // methods add as windows.
            initTouchView();//初始化悬浮球及菜单布局
            // The menu starts hidden so that only the ball shows until the first tap.
            ifloatingmenu_layout.setVisibility(View.GONE);
            createFloatBall();//添加悬浮球窗口
            createFloatMenu();//添加悬浮菜单窗口

            //悬浮按钮
            btn_float.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw screen coordinates keep the reference point fixed while the window
                    // itself moves.
                    int curX = (int) event.getRawX();
                    int curY = (int) event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The start point is not advanced while moving, so every threshold
                            // check here measures total displacement from the press.
                            mTouchStartX = (int) event.getRawX();
                            mTouchStartY = (int) event.getRawY();
                            mTouchStartTime = System.currentTimeMillis();
                            Log.e("qw", "startX:" + mTouchStartX + " startY:" + mTouchStartY);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int offsetx = curX - mTouchStartX;
                            int offsety = curY - mTouchStartY;
                            // Moves only past the slop: from a press at (100,100), a finger at
                            // (103,104) is exactly 5 px away and does not move the ball, while
                            // (104,104) is about 5.66 px away and does; the window is then
                            // centered under the finger by subtracting half the button size.
                            if (event.getPointerCount() == 1 && Math.sqrt(offsetx * offsetx + offsety * offsety) > mScaledTouchSlop) {
                                wmParams.x = (int) event.getRawX() - btn_float.getMeasuredWidth() / 2;
                                wmParams.y = (int) event.getRawY() - btn_float.getMeasuredHeight() / 2;

                                mWindowManager.updateViewLayout(floatball_layout, wmParams);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            int xOffset = curX - mTouchStartX;
                            int yOffset = curY - mTouchStartY;
                            // A release strictly under 5 px counts as a tap; anything at 5 px or
                            // more is treated as the end of a drag and slides the ball to an edge.
                            if (Math.sqrt(xOffset * xOffset + yOffset * yOffset) < mScaledTouchSlop) {

                                // While a first tap is pending, a press held 1500 ms or longer is
                                // ignored; with no tap pending, even a long press counts as a tap.
                                if (mFirstClickTime > 0 && (System.currentTimeMillis() - mTouchStartTime) >= 1500) {
                                    break;
                                }
                                // A second tap within 200 ms of the first release only clears the
                                // pending marker, so the next tap starts a fresh sequence.
                                if (mFirstClickTime > 0 && (System.currentTimeMillis() - mFirstClickTime) <= 200) {    //双击
                                    mFirstClickTime = 0;
                                } else {    //单击
                                    mFirstClickTime = System.currentTimeMillis();
                                    // The popup is delayed 200 ms, the same window used to detect
                                    // a second tap.
                                    handler.sendEmptyMessageDelayed(MSG_ANIM_POPUP_FLOAT_MENU, 200);
                                }

                            } else {
                                beginMoveToBorder();
                            }
                            break;
                    }
                    // Consuming every event keeps the button's own click handling from running, so
                    // taps and drags are handled only in this listener.
                    return true;//true 就不能点击悬浮球   false 就能点击 悬浮球
                }
            });

            //录制控制按钮
            mVideoRecordStopIV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int curX = (int) event.getRawX();
                    int curY = (int) event.getRawY();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mTouchStartX = curX;
                            mTouchStartY = curY;
                            mDownX = mTouchStartX;
                            mDownY = mTouchStartY;
                            mTouchStartTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int deltaX = curX - mTouchStartX;
                            int deltaY = curY - mTouchStartY;
                            double distance = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                            // Here the start point is advanced after each applied move, so the 15
                            // px threshold applies between steps and the ball moves in jumps
                            // larger than 15 px.
                            if (event.getPointerCount() == 1 && distance > 15) {
                                wmParams.x = (int) event.getRawX() - btn_float.getMeasuredWidth() / 2;
                                wmParams.y = (int) event.getRawY() - btn_float.getMeasuredHeight() / 2;
                                mWindowManager.updateViewLayout(floatball_layout, wmParams);
                                mTouchStartX = curX;
                                mTouchStartY = curY;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // TouchEventUtil decides on a click from the press time and the total
                            // displacement from the original press point, not from the advanced
                            // start point.
                            if (TouchEventUtil.isClickEvent(mTouchStartTime, curX - mDownX, curY - mDownY)) {
                                //click event
                                if (mActivityHandler != null) {
                                    mActivityHandler.sendEmptyMessage(6013);
                                }
                            }
                            break;
                    }
                    return true;//true 就不能点击悬浮球   false 就能点击 悬浮球
                }
            });

            // The menu window fills the screen, so a tap anywhere outside its buttons collapses
            // it.
            ifloatingmenu_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateMenu(btn_float, FLOAT_MENU_COLLAPSE);
                }
            });

            //设置按钮点击事件
            ib_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateMenu(btn_float, FLOAT_MENU_COLLAPSE);// 收起布局
                    // FloatViewManager is set up on first use with the application context, before
                    // the delayed message that opens its container.
                    if (!FloatViewManager.getInstance().isInit()) {
                        FloatViewManager.getInstance().init(mContext.getApplicationContext());
                    }
                    // The 300 ms wait matches the collapse animation; the runnable then sends
                    // MSG_SHOW_SETTING_UI, so the request passes through the handler twice.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = MSG_SHOW_SETTING_UI;
                            handler.sendMessage(msg);
                        }
                    }, 300);

                }
            });

            ib_util.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends code 5231 to the handler passed to showFloatBall, then collapses the
                    // menu.
                    mActivityHandler.sendEmptyMessage(5231);
                    animateMenu(btn_float, FLOAT_MENU_COLLAPSE);// 收起布局
                }
            });

            ib_teach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows only a short toast before collapsing the menu.
                    Toast.makeText(mContext, "教程", Toast.LENGTH_SHORT).show();
                    animateMenu(btn_float, FLOAT_MENU_COLLAPSE);// 收起布局

                }
            });

            ib_mine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows only a short toast before collapsing the menu.
                    Toast.makeText(mContext, "我的", Toast.LENGTH_SHORT).show();
                    animateMenu(btn_float, FLOAT_MENU_COLLAPSE);// 收起布局

                }
            });
        }

    }


    /**
     * Removes each window that still exists and nulls its reference, so repeated calls are
     * harmless and the next showFloatBall inflates new views.
     */
    public void hideFloatBall() {
        if (floatball_layout != null) {
            mWindowManager.removeView(floatball_layout);
            floatball_layout = null;
        }

        if (ifloatingmenu_layout != null) {
            mWindowManager.removeView(ifloatingmenu_layout);
            ifloatingmenu_layout = null;
        }
    }

    /**
     * Slides the ball to its nearest edge over 300 ms. For example, on a 1080x1920 screen with a
     * 120 px wide button at (900,800): left is 900, right is 180, top is 800 and bottom is 1120,
     * so lr = min(900, 180 - 120) = 60 and tb = 800; lr is not greater than tb and is not the left
     * distance, so flag 3 animates x from 900 to 1080 while y stays at 800.
     */
    public void beginMoveToBorder() {
        Log.e("qw", "beginMoveToBorder");
        // Declared final so the update listeners can capture them.
        final int mLeftDistance, mRigtDistannce, mTopDistabce, mBottomDistance, mFlag;
        int location[] = new int[2];

        // location gets the button's top-left corner in screen pixels.
        btn_float.getLocationOnScreen(location);
        Log.e("qw", "控件坐标为：(" + location[0] + "," + location[1] + ")");

        mLeftDistance = location[0];
        mTopDistabce = location[1];
        mRigtDistannce = ScreenUtils.getScreenWidth() - location[0];
        mBottomDistance = ScreenUtils.getScreenHeight() - location[1];

        // 寻找左侧的最短距离和右侧的最短距离中的最小值
        Log.e("qw", "控件宽度：" + btn_float.getMeasuredWidth());
        Log.e("qw", "LD:" + mLeftDistance + "RD:" + mRigtDistannce + "TD:" + mTopDistabce + "BD:" + mBottomDistance);

        // 左上角为坐标原点

        int lr = Math.min(mLeftDistance, mRigtDistannce - btn_float.getMeasuredWidth());
        int tb = Math.min(mTopDistabce, mBottomDistance);
        // A vertical edge wins only when it is strictly closer; ties go to the side edges.
        if (lr > tb) {
            // 离上下边缘更近
            if (tb == mTopDistabce) {
                mFlag = 0; // 以最短距离离顶部最近
            } else {
                mFlag = 1; // 以最短距离离底部最近
            }
        } else {
            // When the left distance equals the adjusted right distance, the left edge is chosen.
            if (lr == mLeftDistance) {
                mFlag = 2; // 左侧
            } else {
                mFlag = 3; // 右侧
            }
        }

        switch (mFlag) {
            case 0:
                // Top
                mValueAnimator = ValueAnimator.ofInt(mTopDistabce - btn_float.getMeasuredHeight() / 2, 0);
                // Top: y runs from the button's top minus half its height down to 0, with x held
                // at the starting left distance.
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        Log.e("qw", " left:" + btn_float.getLeft() + " top:" + value + " right:" + btn_float.getRight() + " bottom:" + (value + btn_float.getMeasuredHeight()));
                        wmParams.x = mLeftDistance;
                        wmParams.y = value;
                        mWindowManager.updateViewLayout(floatball_layout, wmParams);
                    }
                });
                break;
            case 1:
                // Bottom
                mValueAnimator = ValueAnimator.ofInt(mTopDistabce, ScreenUtils.getScreenHeight());
                // Bottom: y runs from the button's top to the full screen height, with x held at
                // the starting left distance.
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        Log.e("qw", " left:" + btn_float.getLeft() + " top:" + (value - btn_float.getMeasuredHeight()) + " right:" + btn_float.getRight() + " bottom:" + value);
                        wmParams.x = mLeftDistance;
                        wmParams.y = value;
                        mWindowManager.updateViewLayout(floatball_layout, wmParams);
                    }
                });
                break;
            case 2:
                // Left
                mValueAnimator = ValueAnimator.ofInt(mLeftDistance - btn_float.getMeasuredWidth() / 2, 0);
                // Left: x runs from the left distance minus half the button width down to 0, with
                // y held at the starting top distance.
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        wmParams.x = value;
                        wmParams.y = mTopDistabce;
                        mWindowManager.updateViewLayout(floatball_layout, wmParams);
                    }
                });
                break;
            case 3:
                // Right
                mValueAnimator = ValueAnimator.ofInt(mLeftDistance, ScreenUtils.getScreenWidth());
                // Right: x runs from the left distance to the full screen width, with y held at
                // the starting top distance.
                mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        wmParams.x = value;
                        wmParams.y = mTopDistabce;
                        mWindowManager.updateViewLayout(floatball_layout, wmParams);
                    }
                });

                break;
        }
        // Added to whichever animator the switch created, since all four cases assign
        // mValueAnimator.
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, the window position is set from the button's location on
                // screen.
                int[] endLocation = new int[2];
                // Only wmParams is rewritten here, without updateViewLayout, so the new values
                // take effect on the next window update.
                btn_float.getLocationOnScreen(endLocation);
                wmParams.x = endLocation[0];
                wmParams.y = endLocation[1];
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Each call builds a new animator, so the running check normally finds it stopped and
        // simply starts it.
        if (mValueAnimator != null) {
            mValueAnimator.setDuration(300);
            if (!mValueAnimator.isRunning()) {
                mValueAnimator.start();
            } else {
                mValueAnimator.cancel();
                mValueAnimator.start();
            }
        }
    }

    /**
     * Reads the anchor's screen position into wmParams before animating. Popup example on a
     * 1080x1920 display with a 600 px menu and the anchor at (900,800): the menu scales from 0.1
     * to 1 while moving from (600,500) to the centered position (240,660), all over 500 ms.
     */
    private void animateMenu(View v, int flag) { // 播放动画
        int[] hubLocation = new int[2];

        v.getLocationOnScreen(hubLocation);
        wmParams.x = hubLocation[0];
        wmParams.y = hubLocation[1];
        LogUtil.d(TAG, "animateMenu() v:%s win param:x,%d;y,%d.", v, wmParams.x, wmParams.y);

        View rootMenu = ifloatingmenu_layout.findViewById(R.id.floating_menu_root);
        // getRealMetrics exists from API 17 but is used only above it, so API 17 and lower read
        // getMetrics.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWindowManager.getDefaultDisplay().getRealMetrics(mMetrics);
        } else {
            mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
        }
        ObjectAnimator objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4;
        if (flag == FLOAT_MENU_POPUP) { // 弹出菜单
            Message msg = new Message();
            msg.what = MSG_SHOW_FLOAT_MENU;
            // Sent on the same thread, so the visibility swap runs after this method returns and
            // the animators have already started.
            handler.sendMessage(msg);

            // Starts the menu half its size up and to the left of the anchor so it grows from over
            // the ball, clamped at 0 near the top or left edge.
            int fromX = wmParams.x - mMenuSqrLength / 2;
            if (fromX < 0)
                fromX = 0;
            int fromY = wmParams.y - mMenuSqrLength / 2;
            if (fromY < 0)
                fromY = 0;

            // Target that centers the menu square on the display.
            int targetX = (mMetrics.widthPixels - mMenuSqrLength) / 2;
            int targetY = (mMetrics.heightPixels - mMenuSqrLength) / 2;
            LogUtil.d(TAG, "animateMenu() popup, window width:%d; height:%d; menu squareL:%d; target:%d, %d."
                    , mMetrics.widthPixels, mMetrics.heightPixels, mMenuSqrLength, targetX, targetY);
            objectAnimator1 = ObjectAnimator.ofFloat(rootMenu, "scaleX", 0.1f, 1.0f);
            objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator1.setDuration(MENU_SWITCH_ANIMATION_DURATION);
            objectAnimator1.start();//放大动画

            objectAnimator2 = ObjectAnimator.ofFloat(rootMenu, "scaleY", 0.1f, 1.0f);
            objectAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator2.setDuration(MENU_SWITCH_ANIMATION_DURATION);
            objectAnimator2.start();//放大动画

            objectAnimator3 = ObjectAnimator.ofFloat(rootMenu, "X", fromX, targetX);
            objectAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator3.start();//X轴动画
            objectAnimator3.setDuration(MENU_SWITCH_ANIMATION_DURATION);

            objectAnimator4 = ObjectAnimator.ofFloat(rootMenu, "Y", fromY, targetY);
            objectAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator4.setDuration(MENU_SWITCH_ANIMATION_DURATION);
            objectAnimator4.start();//Y轴动画
        } else {
            // 隐藏菜单
            LogUtil.d(TAG, "animateMenu() hide, window width:%d; height:%d.", mMetrics.widthPixels, mMetrics.heightPixels);
            // Collapse scales down over 300 ms; the X and Y animators below set no duration, so
            // the library default applies.
            objectAnimator1 = ObjectAnimator.ofFloat(rootMenu, "scaleX", 1.0f, 0.1f);
            objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator1.setDuration(300);
            objectAnimator1.start();//缩小动画

            objectAnimator2 = ObjectAnimator.ofFloat(rootMenu, "scaleY", 1.0f, 0.1f);
            objectAnimator2.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator2.setDuration(300);
            objectAnimator2.start();//缩小动画

            // Moves from the centered position back to the anchor minus half the menu size plus 20
            // dp, toward the ball.
            objectAnimator3 = ObjectAnimator.ofFloat(rootMenu, "X", (mMetrics.widthPixels - mMenuSqrLength) / 2, wmParams.x - mMenuSqrLength / 2 + dp2pix(20));
            objectAnimator3.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator3.start();//X轴动画

            objectAnimator4 = ObjectAnimator.ofFloat(rootMenu, "Y", (mMetrics.heightPixels - mMenuSqrLength) / 2, wmParams.y - mMenuSqrLength / 2 + dp2pix(20));
            objectAnimator4.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator4.start();//Y轴动画
            // After the 300 ms collapse, the menu window is hidden and the ball shown again.
            handler.sendEmptyMessageDelayed(MSG_SHOW_FLOAT_BTN, 300);
        }

    }

    /**
     * Adds the menu as a full-screen, non-focusable overlay at the top-left; it needs
     * initTouchView to have run. TYPE_TOAST is chosen on API 19 to 24 when BubbleUtils.isMIUI() is
     * false, otherwise TYPE_SYSTEM_ALERT.
     */
    private void createFloatMenu() {

        menuParams = new WindowManager.LayoutParams();
        // 设置window type
        if (!BubbleUtils.isMIUI() && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 24) {
            menuParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            menuParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // 设置图片格式，效果为背景透明
        menuParams.format = PixelFormat.TRANSLUCENT;

        // 设置Window flags
        menuParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //操作该Window,这个Window不会获得焦点,但是可以得到拖动
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        menuParams.gravity = Gravity.TOP | Gravity.LEFT;
        menuParams.x = 0;
        menuParams.y = 0;
        // 设置悬浮窗口长宽数据
        menuParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        menuParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 显示自定义悬浮窗口
        mWindowManager.addView(ifloatingmenu_layout, menuParams);
    }

    /**
     * Detaches and re-attaches the ball window with the current wmParams, so it is added again
     * after any windows added since.
     */
    public void bringFloatBallToFront() {
        if (null != floatball_layout) {
            mWindowManager.removeView(floatball_layout);
            mWindowManager.addView(floatball_layout, wmParams);
        }
    }

    /**
     * Adds the ball as a 40 dp square non-focusable overlay at the screen's top-left, choosing the
     * window type the same way as the menu.
     */
    private void createFloatBall() {
        wmParams = new WindowManager.LayoutParams();
        // 设置window type
        if (!BubbleUtils.isMIUI() && Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT <= 24) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.TRANSLUCENT;
        // 设置Window flags
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //操作该Window,这个Window不会获得焦点,但是可以得到拖动
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = 0;
        wmParams.y = 0;
        // 设置悬浮窗口长宽数据
        wmParams.width = dp2pix(40);
        wmParams.height = dp2pix(40);
        // 显示自定义悬浮窗口
        mWindowManager.addView(floatball_layout, wmParams);
    }

    /**
     * The menu can only be hidden or removed from view here, never made visible; the ball takes
     * any value passed in.
     */
    public void setFloatsVisibility(int visibility) {
        if (ifloatingmenu_layout != null && visibility != View.VISIBLE)
            ifloatingmenu_layout.setVisibility(visibility);
        if (floatball_layout != null)
            floatball_layout.setVisibility(visibility);
    }

    /**
     * State 2 hides the ball button and shows the recording stopper and the time label; any other
     * state shows the ball. Only state 0 also stops the counter, and the label is reset to "0s" in
     * every case.
     */
    public void setFloatBall(int state, final long recordStartTime) {
        boolean offset = state == 2;

        btn_float.setVisibility(offset ? View.GONE : View.VISIBLE);
        btn_float.setEnabled(!offset);

        mVideoRecordStopIV.setVisibility(offset ? View.VISIBLE : View.GONE);
        mVideoRecordStopIV.setEnabled(offset);

        mFloatingTV.setVisibility(offset ? View.VISIBLE : View.GONE);
        mFloatingTV.setEnabled(offset);
        mFloatingTV.setText("0s");

        if (state == 2) {
            // A new task and timer are made and scheduled only if neither exists yet; otherwise
            // the counter already running is kept.
            if (mTTask == null || mTimer == null) {
                mTTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the label update is posted
                        // to the handler's thread, where views can be touched.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String fTime = TimeFormatUtil.getDeltaTime(recordStartTime);
                                LogUtil.v(TAG, "update record time:%s from %d.", fTime, recordStartTime);
                                mFloatingTV.setText(fTime);

                                // Minute values are parsed from text that ends in "m": "60m" gives
                                // 60, which is over 59 and sends 6013; this repeats on every 500
                                // ms tick while it holds.
                                if (fTime.endsWith("m")) {
                                    int min = Integer.parseInt(fTime.substring(0, fTime.length() - 1));
                                    if (min > 59) {
                                        if (mActivityHandler != null) {
                                            mActivityHandler.sendEmptyMessage(6013);
                                        }
                                    }
                                }
                            }
                        });
                    }
                };
                mTimer = new Timer();
                // The first update comes 500 ms after the start and then every 500 ms.
                mTimer.schedule(mTTask, RECORD_COUNTING_PERIOD, RECORD_COUNTING_PERIOD);
            }
        } else if (state == 0) {
            // Expects a counter started by an earlier state 2 call; the task and timer are
            // cancelled and dropped so the next state 2 builds new ones.
            mTTask.cancel();
            mTTask = null;
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private void initTouchView() {
        // Using the application context makes the window manager independent of any activity.
        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the window manager supplies the root's layout params when
        // each view is added.
        floatball_layout = (FrameLayout) inflater.inflate(R.layout.floatball_layout, null);
        btn_float = (Button) floatball_layout.findViewById(R.id.floatball);
        mVideoRecordStopIV = (ImageView) floatball_layout.findViewById(R.id.float_ball_video_stopper);
        mFloatingTV = (TextView) floatball_layout.findViewById(R.id.float_ball_text);

        ifloatingmenu_layout = inflater.inflate(R.layout.floatmenu_layout, null);
        ib_set = (FrameLayout) ifloatingmenu_layout.findViewById(R.id.ib_set);
        ib_util = (FrameLayout) ifloatingmenu_layout.findViewById(R.id.ib_util);
        ib_teach = (FrameLayout) ifloatingmenu_layout.findViewById(R.id.ib_teach);
        ib_mine = (FrameLayout) ifloatingmenu_layout.findViewById(R.id.ib_mine);

        // getDimensionPixelOffset truncates the scaled size to an int.
        mMenuSqrLength = mContext.getResources().getDimensionPixelOffset(R.dimen.floating_menu_layout_size);
    }

    /**
     * Rounds to the nearest pixel: 40 dp at density 1.5 gives 60 + 0.5 = 60.5, cast to 60; 20 dp
     * at density 2.625 gives 52.5 + 0.5 = 53.
     */
    private int dp2pix(int dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
