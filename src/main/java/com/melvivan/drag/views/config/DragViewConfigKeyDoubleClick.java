/*
 * Sets up a key as type 10 with no adjustable options: every control of the shared layout is
 * hidden. Showing the panel with a KeyBean marks it type 10 and copies its start position into its
 * end position.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.xw.repo.BubbleSeekBar;

public class DragViewConfigKeyDoubleClick extends ConfigView {

    private SuperTextView centerStv;
    private SuperTextView halfStv;
    private BubbleSeekBar seekBar;
    private LinearLayout centerLayout;

    private KeyBean keyBean;


    public DragViewConfigKeyDoubleClick(Context context) {
        super(context);
    }


    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_normal_view;
    }

    @Override
    protected final void initView(View contentView) {

        centerStv = contentView.findViewById(R.id.drag_config_container_center_stv);
        centerLayout = contentView.findViewById(R.id.drag_config_container_center_ll);


        seekBar = contentView.findViewById(R.id.drag_config_container_center_below_seekbar);
        halfStv = contentView.findViewById(R.id.drag_config_container_center_stv_haf);


        // The layout is shared with other config views; hiding all four parts leaves this panel
        // without editable controls.
        centerLayout.setVisibility(GONE);
        halfStv.setVisibility(GONE);
        centerStv.setVisibility(GONE);
        seekBar.setVisibility(GONE);
    }

    @Override
    public final void onShow() {
        super.onShow();
        com.blankj.utilcode.util.a_2.b(TAG,"notifyDataChanged:"+getData());
       if(getData() instanceof KeyBean) {
            keyBean = (KeyBean) getData();


            onToggled();
        }
    }


    @Override
    protected final void onToggled() {
        boolean isHandsOpr = true;
        com.blankj.utilcode.util.a_2.b(TAG, isHandsOpr,isHandsOpr);
        keyBean.setType(10);
        // The end coordinates equal the start, e.g. a key at (300, 200) gets end (300, 200).
        keyBean.setEndX(keyBean.getX());
        keyBean.setEndY(keyBean.getY());


    }

}
