/*
 * Configuration panel for a mouse-driven aiming control. It edits a shared MouseBean's speed and
 * border radius, and it also writes a global pointer speed to preferences and to the controller's
 * cursor. initView wires three mode buttons and three seek bars, and their listeners write
 * straight into whichever MouseBean onShow last stored. onShow takes the bean from getData,
 * normalises it in onToggled and mirrors it into the widgets through updateView. The radius field
 * doubles as a mode flag: -2 selects the no-border button, -1 the full-screen button, and a
 * positive pixel radius selects the bordered button and shows the radius seek bar.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.b;
import com.blankj.utilcode.util.c;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.MouseBean;
import com.melvivan.utils.PreferenceHelper;
import com.solrira.controller.ControllerService;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DragViewConfigMouseFps extends ConfigView implements View.OnClickListener {

    /**
     * Holds the three mode buttons in one list so resetTextViews can restore all of them to the
     * unselected colours in one pass.
     */
    private List<SuperTextView> textViews;
    /**
     * defaultSpeed lies inside the 1..40 range onToggled accepts. defaultR is half of the
     * drag_dor_view_width dimension, set in initView, and is the radius used whenever a bordered
     * mode needs one.
     */
    private int defaultSpeed = 8, defaultR;
    /**
     * The bean being edited; the seek bar listeners skip their writes while it is still null.
     */
    private MouseBean mouseBean;

    private LinearLayout rSetContainer;
    private BubbleSeekBar centerBelowSeekBar, rSeekBar, iconSpeedSeekBar;
    private SuperTextView noBorderView, fullScreenView, enableBorderView;

    public DragViewConfigMouseFps(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        com.blankj.utilcode.util.a_2.b(TAG, "notifyDataChanged:" + getData());
        // Data of any other type leaves mouseBean unchanged, so the widgets keep editing the
        // previously shown bean.
        if (getData() instanceof MouseBean) {
            mouseBean = (MouseBean) getData();
            // Both branches call onToggled, which already runs updateView, so a type 1 bean is
            // refreshed twice. Beans of other types are normalised but their type is not changed
            // here.
            if (mouseBean.getType() == 1) {
                onToggled();
                updateView(mouseBean);
            } else {
                onToggled();
            }
        }
        new StringBuilder("DragViewConfigMouseFps notifyDataSetChanged():  ").append(mouseBean.getSpeed());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_config_setting_mouse_fps_view;
    }

    @Override
    protected void initView(View view) {
        // init data
        textViews = new ArrayList<>();
        defaultR = getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width) / 2;
        // init view
        rSetContainer = view.findViewById(R.id.drag_config_fps_r_set_container);
        centerBelowSeekBar = view.findViewById(R.id.drag_config_container_center_below_seekbar);
        rSeekBar = view.findViewById(R.id.drag_config_fps_r_set_seek_bar);
        iconSpeedSeekBar = view.findViewById(R.id.drag_config_container_icon_speed_seekbar);
        noBorderView = view.findViewById(R.id.drag_config_container_center_child_stv_one);
        fullScreenView = view.findViewById(R.id.drag_config_container_center_child_stv_two);
        enableBorderView = view.findViewById(R.id.drag_config_container_center_child_stv_three);

        noBorderView.a((float) c.a(2.0F));
        fullScreenView.a((float) c.a(2.0F));
        enableBorderView.a((float) c.a(2.0F));
        noBorderView.setText(R.string.drag_config_no_border);
        fullScreenView.setText(R.string.drag_config_full_screen);
        enableBorderView.setText(R.string.drag_config_enable_border);
        noBorderView.setOnClickListener(this);
        fullScreenView.setOnClickListener(this);
        enableBorderView.setOnClickListener(this);

        textViews.add(noBorderView);
        textViews.add(fullScreenView);
        textViews.add(enableBorderView);
        // Starts every button in the unselected style and hides the radius container until a
        // bordered mode is chosen.
        resetTextViews();
        // the max radius is half of the shorter of the two sizes
        int maxR = Math.min(b.b(), b.a()) / 2,
                minR = getResources().getDimensionPixelOffset(R.dimen.drag_dor_view_width) / 2;

        // The radius bar is configured with maxR and minR, where minR equals defaultR. Its
        // progress is written to the bean as a raw pixel radius.
        com.xw.repo.a_2 rConfigBuilder = rSeekBar.getConfigBuilder();
        rConfigBuilder.b = maxR;
        com.xw.repo.a_2 rConfig = rConfigBuilder.a(minR);
        rConfig.c = minR;
        rConfig.a();
        rSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {

            @Override
            public void a(int progress, float progressFloat) {
                if (mouseBean != null)
                    mouseBean.setR(progress);
            }
        });

        com.xw.repo.a_2 speedConfigBuilder = centerBelowSeekBar.getConfigBuilder();
        speedConfigBuilder.c = 5.0F;
        speedConfigBuilder.b = 100.0F;
        speedConfigBuilder.a(1.0F).a();
        centerBelowSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                // Progress maps onto bean speed by 40/100 with integer division: progress 50 gives
                // 20, progress 100 gives 40, and progress 2 gives 0.
                int speed = progress * 40 / 100;
                com.blankj.utilcode.util.a_2.c(TAG, speed);
                if (null != mouseBean) {
                    mouseBean.setSpeed(progress * 40 / 100);
                }
            }
        });

        com.xw.repo.a_2 iconSpeedConfigBuilder = iconSpeedSeekBar.getConfigBuilder();
        iconSpeedConfigBuilder.b = 10.0F;
        iconSpeedConfigBuilder.a(3.0F).a();
        iconSpeedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                // Pointer speed is global rather than per bean: every change goes to the live
                // cursor and to PreferenceHelper, which updateView reads back.
                ControllerService.getControllerService().cursor().setMouseSpeed(progress);
                PreferenceHelper.getInstance().setPointerSpeed(progress);
            }
        });
    }

    private void updateView(MouseBean mouseBean) {
        // Restores the icon speed bar and the live cursor from the stored preference on each
        // refresh, whatever bean is passed in.
        iconSpeedSeekBar.setProgress(PreferenceHelper.getInstance().getPointerSpeed());
        ControllerService.getControllerService().cursor().setMouseSpeed(PreferenceHelper.getInstance().getPointerSpeed());

        if (mouseBean != null) {
            // This is the inverse of the listener mapping, so speed 8 becomes progress 20. Integer
            // rounding means that a speed set from progress 51 (which gives 20) comes back as
            // progress 50.
            centerBelowSeekBar.setProgress(mouseBean.getSpeed() * 100 / 40);
            resetTextViews();
            // A radius of 0 or any negative value other than -1 or -2 selects nothing, leaving all
            // buttons unselected and the radius container hidden.
            switch (mouseBean.getR()) {
                case -2:
                    selectTextView(noBorderView);
                    break;
                case -1:
                    selectTextView(fullScreenView);
                    break;
                default:
                    if (mouseBean.getR() > 0) {
                        rSeekBar.setProgress(mouseBean.getR());
                        rSetContainer.setVisibility(VISIBLE);
                        selectTextView(enableBorderView);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onToggled() {
        // Speeds outside 1..40 are reset to 8, and a zero radius becomes defaultR so a fresh bean
        // opens in the bordered mode. Radii of -1 and -2 are kept.
        if (mouseBean.getSpeed() <= 0 || mouseBean.getSpeed() > 40)
            mouseBean.setSpeed(defaultSpeed);

        if (mouseBean.getR() == 0)
            mouseBean.setR(defaultR);
        updateView(mouseBean);
    }

    @Override
    public void onClick(View v) {
        // A click on any view other than the three buttons still clears the selection and hides
        // the radius container.
        resetTextViews();
        switch (v.getId()) {
            case R.id.drag_config_container_center_child_stv_one:
                mouseBean.setR(-2);
                selectTextView((SuperTextView) v);
                break;
            case R.id.drag_config_container_center_child_stv_two:
                mouseBean.setR(-1);
                selectTextView((SuperTextView) v);
                break;
            case R.id.drag_config_container_center_child_stv_three:
                // Switching back from the -1 or -2 mode restores defaultR, while an existing
                // positive radius is kept and shown on the bar.
                if (mouseBean.getR() <= 0) {
                    mouseBean.setR(defaultR);
                }
                rSeekBar.setProgress(mouseBean.getR());
                rSetContainer.setVisibility(VISIBLE);
                selectTextView((SuperTextView) v);
                break;
            default:
                break;
        }
    }

    private void resetTextViews() {
        // Because the container is hidden here, it stays visible only in the bordered branches,
        // which show it again after this call.
        rSetContainer.setVisibility(GONE);
        if (textViews != null && textViews.size() > 0) {
            for (SuperTextView stv : textViews) {
                if (stv != null) {
                    stv.a(ContextCompat.getColor(getContext(), R.color.half_blue));
                    stv.b(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }
    }

    /**
     * Calls the same two setters as resetTextViews, with blue_normal and white arranged the other
     * way round.
     */
    private void selectTextView(SuperTextView stv) {
        if (stv != null) {
            stv.b(ContextCompat.getColor(getContext(), R.color.blue_normal));
            stv.a(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
