/*
 * Builds a settings panel for a KeyBean. It lets the user pick one of six controller modes with
 * toggle buttons and set a speed with a seek bar. initView sets the seek bar margins for the
 * orientation, hides buttons according to DeviceEventManager's devType, and wires the click and
 * progress listeners. Each onShow takes the KeyBean from getData() and runs onToggled. onToggled
 * forces type 12, repairs an out-of-range mode and speed, loads the seek bar, and replays the
 * stored mode through onButtonSelected so one button is highlighted. Edits go straight into that
 * bean, and notifyDataChanged is raised for speed changes and for modes 3, 5 and 6.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.a_2;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.adapter.DeviceEventManager;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DragViewConfigKeyVision extends ConfigView {
    private static final String TAG8 = DragViewConfigKeyVision.class
            .getSimpleName();

    private SuperTextView leftButton;
    private SuperTextView rightButton;
    private SuperTextView autoButton;
    private SuperTextView mouseButton;
    private SuperTextView touchButton;
    private SuperTextView touchAutoButton;
    private View.OnClickListener buttonClickListener;
    private List<SuperTextView> buttonList;
    private List<SuperTextView> extraButtonList;
    private BubbleSeekBar seekBarR;

    /**
     * Bean being edited. It is set from getData() in onShow, or on the first click if onShow has
     * not set it. The seek bar listener ignores progress while it is null.
     */
    private KeyBean keyBean;

    private boolean enabledFlag = true;

    private boolean speedEnabled = true;
    private boolean unusedFlag = false;
    /**
     * Copied from DeviceEventManager's devType in initView; it decides which mode buttons are
     * hidden.
     */
    private int controllerMode = 1;

    public DragViewConfigKeyVision(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        a_2.b(TAG8, "notifyDataChanged:" + getData());
        // Only a KeyBean is accepted; any other data leaves the previous bean and button state
        // untouched.
        if (getData() instanceof KeyBean) {
            keyBean = (KeyBean) getData();
            onToggled();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_config_setting_vision_view;
    }

    @Override
    protected void initView(View containerView) {
        a_2.c(TAG8, "initContentView:" + containerView);
        buttonList = new ArrayList<>();
        extraButtonList = new ArrayList<>();
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof SuperTextView) {
                    onButtonSelected((SuperTextView) v);
                }
            }
        };

        leftButton = (SuperTextView) containerView.findViewById(R.id.drag_config_dor_left);
        rightButton = (SuperTextView) containerView.findViewById(R.id.drag_config_dor_right);
        autoButton = (SuperTextView) containerView.findViewById(R.id.drag_config_dor_auto);
        mouseButton = (SuperTextView) containerView.findViewById(R.id.drag_config_dor_mouse);

        seekBarR = (BubbleSeekBar) containerView.findViewById(R.id.seek_bar_config_key_r);
        touchButton = (SuperTextView) containerView.findViewById(R.id.drag_config_dor_touch);
        touchAutoButton = (SuperTextView) containerView.findViewById(R.id.drag_config_dor_touch_auto);

        // The margins are changed on the existing params object and then set back, so the seek bar
        // takes the horizontal margin for the current orientation.
        RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) seekBarR.getLayoutParams();

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekLayoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin_port);
            seekLayoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin_port);
        } else {
            seekLayoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin);
            seekLayoutParams.rightMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.drag_config_moba_seekbar_horiz_margin);
        }
        seekBarR.setLayoutParams(seekLayoutParams);


        controllerMode = DeviceEventManager.getInstance().devType;
        // devType 2 hides mouse and touch; 1 or 3 hides left, right, auto and touch; 4 hides left,
        // right, auto and mouse. touchAutoButton is never hidden, and any other value hides
        // nothing.
        if (controllerMode == 2) {
            mouseButton.setVisibility(View.GONE);
            touchButton.setVisibility(View.GONE);
        } else if (controllerMode == 1 || controllerMode == 3) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            autoButton.setVisibility(View.GONE);
            touchButton.setVisibility(View.GONE);
        } else if (controllerMode == 4) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            autoButton.setVisibility(View.GONE);
            mouseButton.setVisibility(View.GONE);

        }
        // All six buttons go into buttonList even when hidden, so resetButtons recolours every one
        // of them.
        buttonList.add(leftButton);
        buttonList.add(rightButton);
        buttonList.add(autoButton);
        buttonList.add(mouseButton);
        buttonList.add(touchButton);
        buttonList.add(touchAutoButton);
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
        autoButton.setOnClickListener(buttonClickListener);
        mouseButton.setOnClickListener(buttonClickListener);
        touchButton.setOnClickListener(buttonClickListener);
        touchAutoButton.setOnClickListener(buttonClickListener);
        seekBarR.setOnProgressChangedListener(new BubbleSeekBar.a_2() {

            @Override
            public void a(int progress, float progressFloat) {
                if (keyBean != null) {
                    // At the seek bar's getMin(), the drag_touch_view_strokewidth pixel offset is
                    // added before storing. For example, if getMin() returned 1 and that offset
                    // were 2, speed 3 would be stored. Any other progress is stored as it is.
                    if (progress == seekBarR.getMin()) {
                        progress += getContext().getResources().getDimensionPixelOffset(R.dimen.drag_touch_view_strokewidth);
                    }
                    keyBean.setSpeed(progress);
                    notifyDataChanged();
                }
            }
        });

    }


    /**
     * Maps the clicked button to a mode code (left 1, right 2, mouse 3, auto 4, touch 5, touch
     * auto 6) and writes it to the bean. It then clears every button and highlights only the
     * clicked one. onToggled also calls it to restore the saved mode, so a replay writes the same
     * code back. speedEnabled is false only for mouse.
     */
    private void onButtonSelected(SuperTextView stv) {
        if (keyBean == null) {
            keyBean = (KeyBean) getData();
        }
        switch (stv.getId()) {
            case R.id.drag_config_dor_left:
                keyBean.setMobaController(1);
                resetButtons();
                highlightButton(stv);
                speedEnabled = true;
                break;
            case R.id.drag_config_dor_right:
                keyBean.setMobaController(2);
                resetButtons();
                highlightButton(stv);
                speedEnabled = true;
                break;
            case R.id.drag_config_dor_auto:
                keyBean.setMobaController(4);
                resetButtons();
                highlightButton(stv);
                speedEnabled = true;
                break;
            case R.id.drag_config_dor_mouse:
                keyBean.setMobaController(3);
                resetButtons();
                highlightButton(stv);
                speedEnabled = false;
                // Only the mouse, touch and touch-auto cases call notifyDataChanged; left, right
                // and auto change the bean without it.
                notifyDataChanged();
                break;
            case R.id.drag_config_dor_touch:
                keyBean.setMobaController(5);
                resetButtons();
                highlightButton(stv);
                speedEnabled = true;
                notifyDataChanged();
                break;
            case R.id.drag_config_dor_touch_auto:
                keyBean.setMobaController(6);
                resetButtons();
                highlightButton(stv);
                speedEnabled = true;
                notifyDataChanged();
                break;
            // An unknown id changes nothing; only the log line below runs.
            default:
                break;
        }
        a_2.b(TAG8, keyBean);
    }


    /**
     * Passes half_blue to a and white to b on every non-null button. highlightButton instead
     * passes blue_normal to b and white to a on one button, so calling this first leaves a single
     * highlighted button.
     */
    private void resetButtons() {
        if (buttonList != null && buttonList.size() > 0) {
            for (SuperTextView toggledButton : buttonList) {
                if (toggledButton != null) {
                    toggledButton.a(ContextCompat.getColor(
                            getContext(), R.color.half_blue));
                    toggledButton
                            .b(ContextCompat.getColor(
                                    getContext(), R.color.white));
                }
            }
        }
    }

    private void highlightButton(SuperTextView stv) {
        if (stv != null) {
            stv.b(ContextCompat.getColor(getContext(),
                    R.color.blue_normal));
            stv.a(ContextCompat.getColor(
                    getContext(), R.color.white));

        }
    }


    @Override
    protected void onToggled() {
        // Forces type 12 whenever this panel is toggled, whatever type the bean had.
        if (keyBean.getType() != 12) {
            keyBean.setType(12);
        }
        // Mode codes outside 1..6, including 0, fall back to 2, or to 3 when the device is not a
        // handle device.
        if (keyBean.getMobaController() <= 0 || keyBean.getMobaController() > 6) {
            keyBean.setMobaController(2);
            if (!DeviceEventManager.getInstance().isHandleDevice()) {
                //外设没有摇杆 视力模式
                keyBean.setMobaController(3);
            }
        }
        int controllerType = keyBean.getMobaController();
        float curSpeed = keyBean.getSpeed();
        // Speed is clamped to 1..100 in both the bean and the local copy, e.g. 0.4 becomes 1 and
        // 150 becomes 100, before it goes into the builder's c field.
        if (curSpeed < 1) {
            keyBean.setSpeed(1);
            curSpeed = 1;
        } else if (curSpeed > 100) {
            keyBean.setSpeed(100);
            curSpeed = 100;

        }
        // The builder gets a(1.0F), field b set to 100.0F and field c set to the clamped speed,
        // and a() is called only after these are set.
        com.xw.repo.a_2 configBuilder = seekBarR.getConfigBuilder().a(1.0F);
        configBuilder.b = 100.0F;
        configBuilder.c = curSpeed;
        configBuilder.a();


        // Replays the stored mode as a click so the highlight and the bean agree. Mode 3 replays
        // the mouse button and mode 4 the auto button, which is not the button order.
        switch (controllerType) {
            case 1:
                onButtonSelected(leftButton);
                break;
            case 2:
                onButtonSelected(rightButton);
                break;
            case 3:
                onButtonSelected(mouseButton);
                break;
            case 4:
                onButtonSelected(autoButton);
                break;
            case 5:
                onButtonSelected(touchButton);
                break;
            case 6:
                onButtonSelected(touchAutoButton);
                break;
            default:
                break;
        }
    }

}
