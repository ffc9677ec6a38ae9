/*
 * Edits a MOBA-style KeyBean: a row of controller buttons picks the moba controller value and with
 * it the key type, a seek bar sets the radius R, and a switch stores a show flag in endX as -100
 * or -101. initView builds the buttons and listeners and hides buttons that do not fit the device
 * type reported by DeviceEventManager. onShow loads the bean and calls onToggled, which repairs
 * out-of-range type and controller values, clamps R to the dimension bounds, and syncs the switch,
 * seek bar and highlighted button to the bean. Listeners write into the shared keyBean and call
 * notifyDataChanged after several of these edits.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.adapter.DeviceEventManager;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.suke.widget.SwitchButton;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Moba热键调整界面
 */
public class DragViewConfigKeyMoba extends ConfigView {

    private static final String TAG4 = DragViewConfigKeyMoba.class.getSimpleName();

    private SuperTextView dorLeft;
    private SuperTextView dorRight;
    private SuperTextView dorAuto;
    private SuperTextView dorMouse;
    private SuperTextView dorTouch;
    private SuperTextView dorTouchAuto;

    /**
     * 显示开关
     */
    private SwitchButton showSwitch;

    /**
     * 大小
     */
    private BubbleSeekBar radiusSeekBar;

    private View.OnClickListener clickListener;

    private List<SuperTextView> buttons;
    private List<SuperTextView> secondaryButtons;

    /**
     * Not reassigned in this class, so controller clicks take the type 3 or 5 branch.
     */
    private boolean autoBasic = true;
    private boolean touchable = true;
    private boolean mouseOn = false;

    private KeyBean keyBean;

    /**
     * Device type read once in initView; here it only decides which buttons are hidden.
     */
    private int controllerType = 1;

    public DragViewConfigKeyMoba(Context context) {
        super(context);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_moba_view;
    }

    @Override
    protected final void initView(View contentView) {
        com.blankj.utilcode.util.a_2.c(TAG4, "initContentView:" + contentView);

        buttons = new ArrayList<>();
        secondaryButtons = new ArrayList<>();

        // One listener serves all six buttons; onControllerClicked tells them apart by view id.
        clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (view instanceof SuperTextView) {
                    onControllerClicked((SuperTextView) view);
                }
            }
        };

        dorLeft = contentView.findViewById(R.id.drag_config_dor_left);
        dorRight = contentView.findViewById(R.id.drag_config_dor_right);
        dorAuto = contentView.findViewById(R.id.drag_config_dor_auto);
        dorMouse = contentView.findViewById(R.id.drag_config_dor_mouse);
        radiusSeekBar = contentView.findViewById(R.id.seek_bar_config_key_r);
        showSwitch = contentView.findViewById(R.id.sw_isshow_in_setting);

        dorTouch = contentView.findViewById(R.id.drag_config_dor_touch);
        dorTouchAuto = contentView.findViewById(R.id.drag_config_dor_touch_auto);

        // The radius seek bar's horizontal margins come from separate dimensions for portrait and
        // landscape, read once when the view is built.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radiusSeekBar.getLayoutParams();
        int screenOrientation = getContext().getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin_port);
            layoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin_port);
        } else {
            layoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin);
            layoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin);
        }
        radiusSeekBar.setLayoutParams(layoutParams);

        // 不同设备类型的区分
        controllerType = DeviceEventManager.getInstance().devType;
        // Type 2 keeps left, right, auto and touch-auto; types 1 and 3 keep mouse and touch-auto;
        // type 4 keeps touch and touch-auto; any other value hides nothing.
        if (controllerType == 2) {
            dorMouse.setVisibility(GONE);
            dorTouch.setVisibility(GONE);
        } else if (controllerType == 1 || controllerType == 3) {
            dorLeft.setVisibility(GONE);
            dorRight.setVisibility(GONE);
            dorAuto.setVisibility(GONE);
            dorTouch.setVisibility(GONE);
        } else if (controllerType == 4) {
            dorLeft.setVisibility(GONE);
            dorRight.setVisibility(GONE);
            dorAuto.setVisibility(GONE);
            dorMouse.setVisibility(GONE);
        }

        // Hidden buttons are still added, so color resets cover all six.
        buttons.add(dorLeft);
        buttons.add(dorRight);
        buttons.add(dorAuto);
        buttons.add(dorMouse);
        buttons.add(dorTouch);
        buttons.add(dorTouchAuto);

        dorLeft.setOnClickListener(clickListener);
        dorRight.setOnClickListener(clickListener);
        dorAuto.setOnClickListener(clickListener);
        dorMouse.setOnClickListener(clickListener);
        dorTouch.setOnClickListener(clickListener);
        dorTouchAuto.setOnClickListener(clickListener);

        radiusSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public final void a(int progress, float progressFloat) {
                // Progress events before a bean is loaded are dropped.
                if (keyBean != null) {
                    int finalProgress = progress;

                    // At the slider's minimum the stroke width is added, e.g. min 40 with a stroke
                    // width of 2 stores R = 42; any other progress is stored unchanged.
                    if (progress == radiusSeekBar.getMin()) {
                        finalProgress = progress + getContext().getResources()
                                .getDimensionPixelOffset(R.dimen.drag_touch_view_strokewidth);
                    }

                    keyBean.setR(finalProgress);
                    notifyDataChanged();
                }
            }
        });

        showSwitch.setOnCheckedChangeListener(new SwitchButton.a_2() {
            @Override
            public final void a(boolean isChecked) {
                // endX carries the show flag: -100 for on, -101 for off; onToggled reads -100 back
                // to restore the switch.
                if (isChecked) {
                    keyBean.setEndX(-100);
                } else {
                    keyBean.setEndX(-101);
                }

                notifyDataChanged();
            }
        });
    }

    @Override
    public final void onShow() {
        super.onShow();
        com.blankj.utilcode.util.a_2.b(TAG4, "notifyDataChanged:"+getData());
        if (getData() instanceof KeyBean) {

            keyBean = (KeyBean) getData();
            if (keyBean.getType() == 4
                    || keyBean.getType() == 6
                    || keyBean.getType() == 3
                    || keyBean.getType() == 5
            ) {
                onToggled();
            } else {

                onToggled();
            }

        }
    }

    private void onControllerClicked(SuperTextView controllerView) {
        // Falls back to the current data when a click arrives before onShow; the cast assumes that
        // data is a KeyBean.
        if (keyBean == null) {
            keyBean = (KeyBean) getData();
        }

        // Each button stores its own controller value (left 1, right 2, mouse 3, auto 4, touch 5,
        // touch-auto 6), which onToggled maps back to the same button. Mouse sets type 5 or 6;
        // every other button sets 3 or 4, chosen by autoBasic.
        switch (controllerView.getId()) {
            case R.id.drag_config_dor_left:
                keyBean.setMobaController(1);
                // Resetting every button before highlighting one leaves a single highlighted
                // button.
                resetButtonColors();
                highlightButton(controllerView);
                touchable = true;

                if(autoBasic) {
                    keyBean.setType(3);
                }else{
                    keyBean.setType(4);
                }
                break;
            case R.id.drag_config_dor_right:
                keyBean.setMobaController(2);
                resetButtonColors();
                highlightButton(controllerView);
                touchable = true;

                if(autoBasic) {
                    keyBean.setType(3);
                }else{
                    keyBean.setType(4);
                }
                break;
            case R.id.drag_config_dor_auto:
                keyBean.setMobaController(4);
                resetButtonColors();
                highlightButton(controllerView);
                touchable = true;

                if(autoBasic) {
                    keyBean.setType(3);
                }else{
                    keyBean.setType(4);
                }
                break;
            case R.id.drag_config_dor_mouse:

                keyBean.setMobaController(3);
                resetButtonColors();
                highlightButton(controllerView);
                touchable = false;

                if(autoBasic) {
                    keyBean.setType(5);
                }else{
                    keyBean.setType(6);
                }
                notifyDataChanged();
                break;
            case R.id.drag_config_dor_touch:
                keyBean.setMobaController(5);
                resetButtonColors();
                highlightButton(controllerView);
                touchable = true;

                if(autoBasic) {
                    keyBean.setType(3);
                }else{
                    keyBean.setType(4);
                }
                notifyDataChanged();
                break;
            case R.id.drag_config_dor_touch_auto:

                keyBean.setMobaController(6);
                resetButtonColors();
                highlightButton(controllerView);
                touchable = true;

                if(autoBasic) {
                    keyBean.setType(3);
                }else{
                    keyBean.setType(4);
                }
                notifyDataChanged();
                break;
            default:
                break;
        }

        com.blankj.utilcode.util.a_2.b(TAG4,keyBean);
    }

    /**
     * Gives every non-null button half_blue and white in the resting order; highlightButton passes
     * blue_normal and white in the swapped order.
     */
    private void resetButtonColors(){
        if (buttons != null && buttons.size() > 0) {
            for (SuperTextView button : buttons) {
                if(button != null){
                    button.a(ContextCompat.getColor(getContext(),R.color.half_blue));
                    button.b(ContextCompat.getColor(getContext(),R.color.white));
                }
            }
        }
    }

    private void highlightButton(SuperTextView controller) {
        if (controller != null) {
            controller.b(ContextCompat.getColor(getContext(),R.color.blue_normal));
            controller.a(ContextCompat.getColor(getContext(),R.color.white));
        }
    }

    @Override
    protected final void onToggled() {
        // A type outside 3..6 becomes 3 on a handle device or 5 otherwise, the same values a right
        // or mouse click picks with autoBasic true.
        if (!(keyBean.getType() == 3
                || keyBean.getType() == 4
                || keyBean.getType() == 5
                || keyBean.getType() == 6))
         {
                keyBean.setType(3);
                if(!DeviceEventManager.getInstance().isHandleDevice()){
                    keyBean.setType(5);
                }
        }
        // A controller outside 1..6 defaults to 2 (right) on a handle device and 3 (mouse)
        // otherwise, matching the type chosen above.
        if  (!(keyBean.getMobaController() > 0 && keyBean.getMobaController() <= 6)){
            keyBean.setMobaController(2);
            if(!DeviceEventManager.getInstance().isHandleDevice()){
                keyBean.setMobaController(3);
            }
        }

        int mobaController = keyBean.getMobaController();

        // Any endX other than -100, including a fresh 0, shows the switch off.
        if(keyBean.getEndX() == -100){
            showSwitch.setChecked(true);
        }else{
            showSwitch.setChecked(false);
        }
        // The bounds are dimension resources in pixels; R is stored as an int, so a fractional
        // bound is truncated, e.g. a max of 120.6 stores 120 while the seek bar keeps 120.6.
        float minRadius = getContext().getResources().getDimension(R.dimen.dragv_setting_config_moba_radius_min);
        float maxRadius = getContext().getResources().getDimension(R.dimen.dragv_setting_config_moba_radius_max);

        float curR = keyBean.getR();

        // Clamps R into [minRadius, maxRadius] and writes the clamped value back to the bean
        // before the seek bar is configured from curR.
        if(curR < minRadius){
            keyBean.setR((int)minRadius);

            curR = minRadius;
        } else if (curR > maxRadius) {
            keyBean.setR((int)maxRadius);

            curR= maxRadius;
        }
        // The seek bar's config builder receives minRadius, maxRadius and the clamped radius, so
        // the slider's range follows the dimensions on every show.
        com.xw.repo.a_2 configBuilder = radiusSeekBar.getConfigBuilder().a(minRadius);
        configBuilder.b = maxRadius;
        configBuilder.c = curR;
        configBuilder.a();

        // This value-to-button mapping must stay in step with the values set in
        // onControllerClicked.
        switch (mobaController) {
            case 1:
                highlightButton(dorLeft);
                break;
            case 2:
                highlightButton(dorRight);
                break;
            case 3:
                highlightButton(dorMouse);
                break;
            case 4:
                highlightButton(dorAuto);
                break;
            case 5:
                highlightButton(dorTouch);
                break;
            case 6:
                highlightButton(dorTouchAuto);
                break;
            default:
                break;
        }
    }
}
