/*
 * Configuration panel that turns a MouseBean into type 2 and lets the user choose between keycodes
 * 25 and 26 with the M-LEFT and M-RIGHT buttons, next to a speed seek bar. It reuses the generic
 * normal-view layout, hiding the half button and the middle child button and making the centre
 * button invisible. onShow takes the bean from getData, and onToggled forces type 2, a valid
 * keycode, a positive speed and radius -1. updateView then mirrors the bean into the widgets,
 * while the button clicks and the seek bar listener write back into the same bean.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.MouseBean;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class DragViewConfigMouseStrafe extends ConfigView implements View.OnClickListener {
    private SuperTextView centerStv, leftStv, rightStv, middleStv, halfStv;
    private BubbleSeekBar speedSeekBar;
    /**
     * defaultSpeed replaces any speed of zero or below when the bean is switched into this mode.
     */
    private int defaultSpeed = 5, defaultR;
    private LinearLayout container;
    private List<SuperTextView> textViews;
    private MouseBean mouseBean;

    public DragViewConfigMouseStrafe(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        com.blankj.utilcode.util.a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof MouseBean) {
            mouseBean = (MouseBean) getData();
            // A bean that is already type 2 is normalised twice: onToggled fixes it, then the
            // keycode and radius checks repeat the same rules before the refresh.
            if (mouseBean.getType() == 2) {
                onToggled();
                if (mouseBean.getKeycode() != 25 && mouseBean.getKeycode() != 26) {
                    mouseBean.setKeycode(25);
                }
                if (mouseBean.getR() != -1) {
                    mouseBean.setR(-1);
                }
                updateView(mouseBean);
            } else {
                defaultR = mouseBean.getR();
                onToggled();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drag_config_setting_normal_view;
    }

    @Override
    protected void initView(View view) {
        // init data
        textViews = new ArrayList<>();
        defaultR = getResources().getDimensionPixelOffset(R.dimen.drag_motion_view_width);
        // init view
        centerStv = view.findViewById(R.id.drag_config_container_center_stv);
        container = view.findViewById(R.id.drag_config_container_center_ll);
        speedSeekBar = view.findViewById(R.id.drag_config_container_center_below_seekbar);

        halfStv = view.findViewById(R.id.drag_config_container_center_stv_haf);
        leftStv = view.findViewById(R.id.drag_config_container_center_child_stv_one);
        middleStv = view.findViewById(R.id.drag_config_container_center_child_stv_two);
        rightStv = view.findViewById(R.id.drag_config_container_center_child_stv_three);


        halfStv.setVisibility(GONE);
        centerStv.setVisibility(INVISIBLE);

        // All three labels are cleared first, so the hidden middle button stays blank. Only the
        // left and right buttons later get labels and click listeners.
        leftStv.setText("");
        middleStv.setText("");
        rightStv.setText("");
        leftStv.setOnClickListener(this);
        rightStv.setOnClickListener(this);

        middleStv.setVisibility(GONE);
        // Only the two visible buttons go into the list, so resetTextViews never restyles the
        // middle one.
        textViews.add(leftStv);
        textViews.add(rightStv);
        leftStv.setText("M-LEFT");
        rightStv.setText("M-RIGHT");
        resetTextViews();
        com.xw.repo.a_2 speedConfigBuilder = speedSeekBar.getConfigBuilder();
        speedConfigBuilder.c = 5.0F;
        speedConfigBuilder.b = 10.0F;
        speedConfigBuilder.a(1.0F).a();
        speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                // Progress is stored unscaled as the bean's speed, unlike the 40/100 mapping in
                // the FPS panel.
                if (mouseBean != null)
                    mouseBean.setSpeed(progress);
            }
        });
    }

    private void updateView(MouseBean mouseBean) {
        if (mouseBean != null) {
            speedSeekBar.setProgress(mouseBean.getSpeed());
            resetTextViews();
            // Any keycode other than 25 or 26 leaves both buttons unselected, though onToggled
            // rules that out before its own refresh.
            switch (mouseBean.getKeycode()) {
                case 25:
                    selectTextView(leftStv);
                    break;
                case 26:
                    selectTextView(rightStv);
                    break;
            }
        }
    }

    @Override
    protected void onToggled() {
        // The type is set before any check, so the clicks and the refresh that follow see a type 2
        // bean.
        mouseBean.setType(2);
        if (mouseBean.getSpeed() <= 0)
            mouseBean.setSpeed(defaultSpeed);

        if (mouseBean.getKeycode() != 25 && mouseBean.getKeycode() != 26) {
            mouseBean.setKeycode(25);
        }

        // Routing through onClick applies the same keycode and selected style that a real click
        // would. The null checks skip this step while the buttons have not been looked up yet.
        if (mouseBean.getKeycode() == 25) {
            if (leftStv != null)
                onClick(leftStv);
        } else {
            if (rightStv != null)
                onClick(rightStv);
        }

        // Radius -1 is written unconditionally, overriding any border value the bean carried from
        // another mode.
        mouseBean.setR(-1);
        updateView(mouseBean);

        // isShown also reflects parent visibility, so the bar's own visibility is set whenever it
        // is not on screen for any reason.
        if (!speedSeekBar.isShown()) {
            speedSeekBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click also stamps type 2 on the bean; ids other than the two buttons only clear
        // the selection.
        resetTextViews();
        mouseBean.setType(2);
        switch (v.getId()) {
            case R.id.drag_config_container_center_child_stv_one:
                mouseBean.setKeycode(25);
                selectTextView((SuperTextView) v);
                break;
            case R.id.drag_config_container_center_child_stv_three:
                mouseBean.setKeycode(26);
                selectTextView((SuperTextView) v);
                break;
            default:
                break;
        }
    }

    private void resetTextViews() {
        if (textViews != null && textViews.size() > 0) {
            for (SuperTextView stv : textViews) {
                if (stv != null) {
                    stv.a(ContextCompat.getColor(getContext(), R.color.half_blue));
                    stv.b(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }
    }

    private void selectTextView(SuperTextView stv) {
        if (stv != null) {
            stv.b(ContextCompat.getColor(getContext(), R.color.blue_normal));
            stv.a(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
