/*
 * Hosts the floating setting bar: it inflates the bar layout, wires its buttons and pads, and
 * turns each click or touch into a small integer code passed to one of two listeners set by the
 * owner. Clicks go to OnSettingClickListener.onSettingAction, and touches on the pads go to
 * OnSettingTouchListener.onSettingTouch. The device type it tracks is pushed into a
 * SettingBarController, which owns the bar's mode-specific views. The container itself can be
 * dragged but cannot be scaled, deleted or moved out of bounds, and a single tap on it reports
 * action 13.
 */
package com.melvivan.drag.views.container;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.adapter.AdapterConstants;
import com.melvivan.drag.adapter.SettingBarController;
import com.melvivan.drag.views.base.DragView;
import com.melvivan.util.TgLogger;

import java.util.List;

public class DragViewLeavedContainer extends DragView implements View.OnClickListener, View.OnTouchListener{

    static final String TAG = DragViewLeavedContainer.class.getSimpleName();

    /**
     * Full measured height, cached in onMeasured and restored as the container height when the
     * expand animation ends.
     */
    int measuredHeight;
    private int measuredWidth;
    private View rootView;

    //布局中View
    private AppCompatImageView deleteView2;
    private AppCompatImageView crossView;
    private AppCompatImageView keycodeCrossView;
    private SuperTextView saveCopyView;
    private SuperTextView loadCopyView;
    ImageView closeView;
    private ImageView feedbackView;

    /**
     * A fifth of the measured height, set in onMeasured by integer division; for example, 1000 px
     * gives 200.
     */
    private int settingBarHeight=0;
    private int itemViewWidth = 0;
    public SettingBarController settingBarAdapter;
    private OnSettingClickListener clickListener;
    private OnSettingTouchListener settingTouchListener;

    private OnDragTouchListener devTouchListener;

    /**
     * Holds one of 1 to 4 after setInitDevType, but setCurrentDevType stores any value unchecked.
     * It stays 0 until one of them runs.
     */
    private int currentDevType;
    private int pattern;

    /**
     * Toggled only when an animation using animatorListener ends, so it describes the state
     * reached after the last finished animation.
     */
    public boolean settingExpanded = false;

    // 动画结束后，切换关闭按钮的高度和容器的高度
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationStart(Animator animation) {
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            if(settingExpanded) {
                LinearLayout.LayoutParams closeLp = (LinearLayout.LayoutParams) closeView.getLayoutParams();
                closeLp.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dragv_config_set_comon_btn_size);
                closeView.setLayoutParams(closeLp);
                settingExpanded = false;
            } else {
                LinearLayout.LayoutParams closeLp = (LinearLayout.LayoutParams) closeView.getLayoutParams();
                closeLp.height = 0;
                closeView.setLayoutParams(closeLp);
                com.blankj.utilcode.util.a_2.c(TAG, getMeasuredHeight());
                FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) getLayoutParams();
                // measuredHeight must already have been set by onMeasured; before that it is 0,
                // and the container would get zero height.
                containerLp.height = measuredHeight;
                setLayoutParams(containerLp);
                settingExpanded = true;
                bringToFront();
            }
        }

        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }
    };

    public DragViewLeavedContainer(Context context) {
        super(context);

        setNeedInterceptTouchEvent(false);

        itemViewWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_item_view_width);

        // rootView is read here, so createContentView must already have assigned it before this
        // constructor body runs.
        deleteView2 = (AppCompatImageView) rootView.findViewById(R.id.setting_aciv_zongcaidan);
        crossView = (AppCompatImageView) rootView.findViewById(R.id.setting_bar_cross);
        // currentDevType is still 0 here; the real type reaches the controller later through
        // setInitDevType or setCurrentDevType.
        settingBarAdapter = new SettingBarController(rootView, currentDevType);
        keycodeCrossView = (AppCompatImageView) rootView.findViewById(R.id.setting_bar_keycode_cross);
        saveCopyView = (SuperTextView) rootView.findViewById(R.id.setting_bar_save_copy);
        loadCopyView = (SuperTextView) rootView.findViewById(R.id.setting_bar_load_copy);
        feedbackView = (ImageView) rootView.findViewById(R.id.setting_bar_feedback);
        closeView = (ImageView) rootView.findViewById(R.id.setting_bar_close);

        // The two crosses and the menu icon get touch handling (see onTouch), while the remaining
        // buttons only react to clicks.
        crossView.setOnTouchListener(this);
        keycodeCrossView.setOnTouchListener(this);
        deleteView2.setOnTouchListener(this);
        closeView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        saveCopyView.setOnClickListener(this);
        loadCopyView.setOnClickListener(this);
        rootView.findViewById(R.id.setting_bar_previous).setOnClickListener(this);
        rootView.findViewById(R.id.setting_bar_next).setOnClickListener(this);

        // Touches on the controller's own views are all reported to the owner with code 9. The
        // result is false when no touch listener is set, so those views then do not consume the
        // gesture.
        devTouchListener = new OnDragTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    resetTouch();
                }

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    resetTouch();
                }

                return settingTouchListener != null && settingTouchListener.onSettingTouch(9, v, event);
            }
        };
        settingBarAdapter.setOnTouchListener(devTouchListener);
    }

    public void setInitDevType(int devType) {
        // Only types 1 to 4 are accepted; anything else, for example 0 or 7, falls back to 2.
        if(devType == 1 || devType == 3 || devType == 2 || devType == 4) {
            this.currentDevType = devType;
        } else {
            this.currentDevType = 2;
        }
        TgLogger.infoFormat(TAG, "setInitDevType > %d.", this.currentDevType);
        // 初始事件类型一旦传入，立马设置到设置栏上。
        setCurrentDevType(this.currentDevType);
    }

    @Override
    protected final View createContentView(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        TgLogger.warnFormat(TAG, "getInitedView > orient:%d.", orientation);
        // Inflated with no parent, so the root element's layout attributes are not applied here.
        // The result is kept in rootView for the constructor's lookups.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.drag_view_setting_bar_new, null);
        return rootView;
    }

    @Override
    protected final void onMeasured() {
        super.onMeasured();

        measuredHeight = getMeasuredHeight (); //height is ready
        measuredWidth = getMeasuredWidth();
        settingBarHeight = measuredHeight /5;
        TgLogger.infoFormat(TAG, "onMeasured > measured height:%d; setting bar:%d.", measuredHeight, settingBarHeight);
    }

    public void setPatternInfo(int pattern) {
        this.pattern = pattern;
    }

    public int getPattern() {
        return pattern;
    }

    public void setLeavedData(List<String> data) {

    }

    public View getDeleteView(){
        return deleteView2;
    }

    public AdapterConstants getAllLeavedAdapter() {
        return null;
    }

    @Override
    protected final void onTouchDown() {
        super.onTouchDown();
    }

    @Override
    protected final void onTouchUp() {
        super.onTouchUp();
    }

    @Override
    protected final void onSingleClick() {
        super.onSingleClick();
        if(clickListener != null) {
            clickListener.onSettingAction(13);
        }
    }

    @Override
    protected final boolean isDraggable() {
        return true;
    }

    @Override
    protected final boolean isScalable() {
        return false;
    }

    @Override
    protected final boolean isDeleteEnabled() {
        return false;
    }

    @Override
    protected final boolean allowOutOfBounds() {
        return false;
    }

    public static void resetTouch() {

    }

    @Override
    public void onClick(View v) {
        // Maps each view id to a code. The device buttons switch the type directly (mouse 1, hands
        // 2, touch 4). Every other command goes to the click listener and is dropped when none is
        // set. Pairs such as back/close, save/save copy and load/load copy share one code.
        switch (v.getId()) {
            //事件类型切换；右侧按键
            case R.id.setting_device_mouse:
                setCurrentDevType(1);
                break;
            case R.id.setting_device_hands:
                setCurrentDevType(2);
                break;

            case R.id.setting_device_touch:
                setCurrentDevType(4);
                break;

            // 点击命令
            case R.id.setting_bar_previous:
                if(clickListener != null) {
                    clickListener.onSettingAction(11);
                }
                break;
            case R.id.setting_bar_next:
                if(clickListener != null) {
                    clickListener.onSettingAction(12);
                }
                break;
            case R.id.setting_bar_exe:
                if(clickListener != null) {
                    clickListener.onSettingAction(3);
                }
                break;
            case R.id.setting_bar_clear:
                if(clickListener != null) {
                    clickListener.onSettingAction(10);
                }
                break;
            case R.id.setting_bar_back:
            case R.id.setting_bar_close:
                if(clickListener != null) {
                    clickListener.onSettingAction(4);
                }
                break;
            case R.id.setting_bar_save_copy:
            case R.id.setting_bar_save:
                if(clickListener != null) {
                    clickListener.onSettingAction(1);
                }
                break;
            case R.id.setting_bar_load_copy:
            case R.id.setting_bar_load:
                if(clickListener != null) {
                    clickListener.onSettingAction(2);
                }
                break;
            case R.id.setting_bar_feedback:
                if(clickListener != null) {
                    clickListener.onSettingAction(14);
                }
                break;
            case R.id.setting_bar_right_btns_head:
                com.blankj.utilcode.util.a_2.c(TAG, "toggleSettingContainerWithAnim");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stays true for every pad, so the touched child keeps the whole gesture even when no
        // listener is set, and the listener's own result is ignored.
        boolean ret = true;
        // Events on the menu icon are handed to this container's own touch handling, so they are
        // processed as if they landed on the container rather than on a pad.
        if(v.getId() == R.id.setting_aciv_zongcaidan) {
            return super.onTouchEvent(event);
        }

        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            DragViewLeavedContainer.resetTouch();
        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
            DragViewLeavedContainer.resetTouch();
        }

        // Pad codes are 5 for the centre cross, 6 for the key-code cross, 7 for the mouse pad and
        // 8 for the touch pad.
        switch (v.getId()) {
            //中按钮拖动
            case R.id.setting_bar_cross:
                if(settingTouchListener != null) {
                    settingTouchListener.onSettingTouch(5, v, event);
                }
                break;

            // 键盘 和 触摸板 的 方向键模式 手势事件
            case R.id.setting_bar_keycode_cross:
                if(settingTouchListener != null) {
                    settingTouchListener.onSettingTouch(6, v, event);
                }
                break;

            // 当处于鼠标键模式 - 右侧的触摸板
            case R.id.setting_bar_mouse:
                if(settingTouchListener != null) {
                    settingTouchListener.onSettingTouch(7, v, event);
                }
                break;

            // 当处于触屏模式，右侧的触摸板
            case R.id.setting_bar_chumoban:
                if(settingTouchListener != null) {
                    settingTouchListener.onSettingTouch(8, v, event);
                }
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Receives the integer action codes produced by onClick and onSingleClick.
     */
    public interface OnSettingClickListener {
        void onSettingAction(int type);
    }
    public void setDragViewLeavedContainerClickListener(OnSettingClickListener lsn) {
        this.clickListener = lsn;
    }

    /**
     * Receives the pad codes 5 to 9 together with the raw view and event; only the result for code
     * 9 is used.
     */
    public interface OnSettingTouchListener {
        boolean onSettingTouch(int type, View view, MotionEvent ev);
    }
    public void setDragViewLeavedContainerTouchListener(OnSettingTouchListener lsn) {
        this.settingTouchListener = lsn;
    }

    /**
     * Tracks whether the delete image is currently set, so repeated calls with the same value do
     * not reload the drawable.
     */
    private boolean deleteIconShown = false;

    /**
     * Enabling swaps the menu icon for the delete image. Disabling hands the icon back to the
     * controller through updateTypeIcon for the current type. The flag is cleared even when there
     * is no controller, and in that case the delete image stays.
     */
    public final void setDeleteMode(final boolean enabled) {
        if(enabled) {
            if(!deleteIconShown) {
                deleteView2.setImageResource(R.drawable.seeting_bar_icon_delete);
                deleteIconShown = true;
            }
        } else {
            if(deleteIconShown) {
                if(settingBarAdapter != null) {
                    settingBarAdapter.updateTypeIcon(currentDevType);
                }
                deleteIconShown = false;
            }
        }
    }

    /**
     * Unlike setInitDevType, this stores the value unchecked before notifying the controller.
     */
    public final void setCurrentDevType(final int devType) {
        currentDevType = devType;

        if(settingBarAdapter!=null) {
            settingBarAdapter.onDevTypeChanged(this.currentDevType);
        }
    }
    public int getCurrentDevType() {
        return currentDevType;
    }

    /**
     * Key events are forwarded unchanged; nothing happens when the controller is null.
     */
    public final void onKeyEvent(int keycode, int status, int devType) {
        if(settingBarAdapter!=null) {
            settingBarAdapter.onKeyEvent(keycode, status, devType);
        }
    }

    public SettingBarController getSettingBarAdapter() {
        return settingBarAdapter;
    }
}
