/*
 * Sets up a MotionBean as type 4 with an adjustable speed. initView hides the layout's center
 * views and keeps only the speed seek bar, and onShow captures the bean and runs onToggled. Seek
 * bar moves write the speed straight to the bean without calling notifyDataChanged.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.a_2;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.MotionBean;
import com.xw.repo.BubbleSeekBar;

public class DragViewConfigMotionEye extends ConfigView {

    /**
     * Speed that onToggled applies when the bean's speed is exactly 0.
     */
    private int defaultSpeed = 20;
    private SuperTextView centerStv;
    private SuperTextView halfStv;
    private LinearLayout containerLayout;
    private BubbleSeekBar speedSeekBar;
    private MotionBean motionBean;

    public DragViewConfigMotionEye(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof MotionBean) {
            motionBean = (MotionBean) getData();
            // Both branches run onToggled; a bean that is already type 4 then has its stored speed
            // pushed to the seek bar a second time.
            if (motionBean.getType() == 4) {
                onToggled();
                speedSeekBar.setProgress(motionBean.getSpeed());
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
    protected void initView(View containerView) {
        centerStv = (SuperTextView) containerView.findViewById(R.id
                .drag_config_container_center_stv);
        containerLayout = (LinearLayout) containerView.findViewById(R.id
                .drag_config_container_center_ll);
        speedSeekBar = (BubbleSeekBar) containerView.findViewById(R.id
                .drag_config_container_center_below_seekbar);
        halfStv = (SuperTextView) containerView.findViewById(R.id
                .drag_config_container_center_stv_haf);

        containerLayout.setVisibility(View.GONE);
        halfStv.setVisibility(View.GONE);
        // INVISIBLE keeps centerStv's space in the layout, unlike the GONE views above.
        centerStv.setVisibility(View.INVISIBLE);
        // The builder's field b is set to 100.0F, then a(1.0F) and a() are called in a chain, all
        // before any bean is attached.
        com.xw.repo.a_2 configBuilder = speedSeekBar.getConfigBuilder();
        configBuilder.b = 100.0F;
        configBuilder.a(1.0F).a();
        speedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.a_2() {
            @Override
            public void a(int progress, float progressFloat) {
                if (motionBean != null) {
                    motionBean.setSpeed(progress);
                }
            }
        });

    }


    @Override
    protected void onToggled() {
        // Overwrites any previous type with 4. Only a speed of exactly 0 is replaced by 20, so a
        // negative speed is kept.
        motionBean.setType(4);
        if (motionBean.getSpeed() == 0) {
            motionBean.setSpeed(defaultSpeed);
        }
        speedSeekBar.setProgress(motionBean.getSpeed());
        if (!speedSeekBar.isShown()) {
            speedSeekBar.setVisibility(View.VISIBLE);
        }
    }

}
