/*
 * Sets up a MotionBean as type 3 with no settings of its own. initView hides the two center text
 * views, the container and the seek bar of the normal layout. Each onShow that receives a
 * MotionBean captures it and calls onToggled. No listeners are attached, so showing the panel is
 * the only thing that changes the bean.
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

public class DragViewConfigMotionKeyboard extends ConfigView {

    private SuperTextView centerStv;
    private SuperTextView halfStv;
    private LinearLayout containerLayout;
    private BubbleSeekBar seekBar;
    private MotionBean motionBean;

    public DragViewConfigMotionKeyboard(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof MotionBean) {
            motionBean = (MotionBean) getData();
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
        halfStv.setVisibility(View.GONE);
        // All four views are GONE, so unlike the eye and normal panels on this layout, centerStv
        // keeps no space.
        centerStv.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);

    }

    @Override
    protected void onToggled() {
        // Only the type is set; speed and R stay as the bean had them.
        motionBean.setType(3);

    }

}
