/*
 * Sets up a MotionBean as type 1 using the normal layout with every control hidden. onShow
 * captures the bean and, if it is already type 1, loads its nodeviation value into the hidden seek
 * bar before running onToggled. onToggled sets the type and gives a non-positive R a default.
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

public class DragViewConfigMotionNormal extends ConfigView {


    private SuperTextView centerStv;
    private SuperTextView halfStv;
    private LinearLayout containerLayout;
    private BubbleSeekBar seekBar;
    private MotionBean motionBean;

    public DragViewConfigMotionNormal(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof MotionBean) {
            motionBean = (MotionBean) getData();
            // The seek bar is loaded before onToggled changes the type, so a bean of any other
            // type skips this step.
            if (motionBean.getType() == 1) {
                seekBar.setProgress(motionBean.getNodeviation());
            }
            onToggled();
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
        seekBar = (BubbleSeekBar) containerView.findViewById(R.id
                .drag_config_container_center_below_seekbar);
        halfStv = (SuperTextView) containerView.findViewById(R.id
                .drag_config_container_center_stv_haf);
        containerLayout.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        halfStv.setVisibility(View.GONE);
        // INVISIBLE keeps centerStv's space while the other three views collapse.
        centerStv.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onToggled() {
        motionBean.setType(1);
        // An R of 0 or less becomes half of drag_motion_view_width. Unlike the FPS panel, -1 and
        // -2 are replaced here too.
        if (motionBean.getR() <= 0) {
            motionBean.setR(getContext().getResources().getDimensionPixelOffset(R.dimen.drag_motion_view_width) / 2);
        }
    }

}
