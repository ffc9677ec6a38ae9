/*
 * Configuration panel for a MouseWheelBean that shows only a label naming the wheel direction,
 * hiding the button row and speed bar of the shared normal-view layout. onShow stores the bean and
 * the current config view as a DragViewWheel, runs onToggled to show the label, and picks the
 * label text from that view's upDirection flag. Clicking the label only dims it for 50 ms as press
 * feedback and changes no data.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.DragViewWheel;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.MouseWheelBean;
import com.xw.repo.BubbleSeekBar;

public class DragViewConfigWheelNormal extends ConfigView implements View.OnClickListener {
    private SuperTextView centerStv, halfStv;
    private MouseWheelBean wheelBean;
    private DragViewWheel wheelView;
    private BubbleSeekBar speedSeekBar;
    private LinearLayout container;

    public DragViewConfigWheelNormal(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        com.blankj.utilcode.util.a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof MouseWheelBean) {
            wheelBean = (MouseWheelBean) getData();
            // The cast requires the current config view to be a DragViewWheel whenever the data is
            // a MouseWheelBean.
            wheelView = (DragViewWheel) getCurConfigView();
            onToggled();
            // The direction comes from the view rather than the bean, so the label follows
            // whichever wheel view is being configured.
            if (wheelView.upDirection) {
                centerStv.setText("wheel-up");
            } else {
                centerStv.setText("wheel-down");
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
        halfStv = view.findViewById(R.id.drag_config_container_center_stv_haf);
        speedSeekBar = view.findViewById(R.id.drag_config_container_center_below_seekbar);
        container = view.findViewById(R.id.drag_config_container_center_ll);
        container.setVisibility(GONE);

        speedSeekBar.setVisibility(GONE);
        // The label is the only clickable element left visible, and its click gives visual
        // feedback only.
        centerStv.setOnClickListener(this);

    }

    @Override
    protected void onToggled() {
        centerStv.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        centerStv.setAlpha(0.5f);
        // postDelayed queues the Runnable on this view's UI thread, so the alpha returns to 1.0
        // about 50 ms after the click.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                centerStv.setAlpha(1.0f);
            }
        }, 50);
    }
}
