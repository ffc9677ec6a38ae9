/*
 * Configuration panel that forces a TouchBean into type 7 with keycode 10004 and edits its speed
 * through a seek bar. It reuses the normal-view layout with the button row hidden. onShow takes
 * the bean from getData and runs onToggled, which fills in a default speed and refreshes the bar.
 * The seek bar listener writes each new progress value straight back into the same bean.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.TouchBean;
import com.melvivan.util.TgLogger;
import com.xw.repo.BubbleSeekBar;

public class DragViewConfigTouch extends ConfigView implements View.OnClickListener {
    private SuperTextView centerStv, halfStv;
    /**
     * firstValue is the speed that onToggled gives to a bean whose speed is 0.
     */
    private final int firstValue = 2, secondValue = 3;
    private BubbleSeekBar speedSeekBar;
    private LinearLayout container;
    private TouchBean touchBean;

    public DragViewConfigTouch(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        com.blankj.utilcode.util.a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof TouchBean) {
            touchBean = (TouchBean) getData();
            // Both branches run onToggled, which already calls updateView, so a type 7 bean
            // refreshes the bar twice.
            if (touchBean.getType() == 7) {
                onToggled();
                updateView(touchBean);
            } else {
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
        centerStv = view.findViewById(R.id.drag_config_container_center_stv);
        container = view.findViewById(R.id.drag_config_container_center_ll);
        speedSeekBar = view.findViewById(R.id.drag_config_container_center_below_seekbar);
        halfStv = view.findViewById(R.id.drag_config_container_center_stv_haf);
        container.setVisibility(GONE);
        com.xw.repo.a_2 speedConfigBuilder = speedSeekBar.getConfigBuilder();
        speedConfigBuilder.c = 2.0F;
        speedConfigBuilder.b = 4.0F;
        com.xw.repo.a_2 speedConfig = speedConfigBuilder.a(1.0F);
        speedConfig.l = 3;
        speedConfig.a();
        speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                // Progress is stored unscaled as the bean's speed, whether or not the bean was
                // type 7 before.
                if (touchBean != null)
                    touchBean.setSpeed(progress);
                TgLogger.infoFormat(TAG, "onProgressChanged() %d > %f.", progress, progressFloat);
            }
        });
    }

    private void updateView(TouchBean touchBean) {
        if (touchBean != null) {
            speedSeekBar.setProgress(touchBean.getSpeed());
        }
    }

    @Override
    protected void onToggled() {
        touchBean.setType(7);
        // Only a speed of exactly 0 is replaced; negative or other values pass through to the bar
        // unchanged.
        if (touchBean.getSpeed() == 0)
            touchBean.setSpeed(firstValue);
        // The keycode is overwritten on every toggle, so any key the bean carried before is
        // replaced by 10004.
        touchBean.setKeycode(10004);
        updateView(touchBean);
        // isShown also reflects parent visibility, so the bar's own visibility is set whenever it
        // is not on screen.
        if (!speedSeekBar.isShown()) {
            speedSeekBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
