/*
 * Configures a strafe key. When shown with a KeyBean, it sets the bean's type to 11 and shows the
 * key's name in the center text, with the half text, seek bar and container row hidden. For views
 * tagged as one part of a double or divided key, the per-part offset is removed from the code
 * before the name lookup. Tapping the center text dims it briefly.
 */
package com.melvivan.drag.views.config;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.a_2;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.overlay.KeyCodes;
import com.melvivan.drag.views.base.ConfigView;
import com.melvivan.touch.entity.KeyBean;
import com.xw.repo.BubbleSeekBar;

/**
 * Drag config view
 */
public class DragViewConfigKeyStrafe extends ConfigView implements View.OnClickListener {
    private SuperTextView centerText;
    private BubbleSeekBar seekBar;
    private LinearLayout container;
    private SuperTextView halfText;
    private KeyBean keyBean;

    public DragViewConfigKeyStrafe(Context context) {
        super(context);
    }

    @Override
    public final void onShow() {
        super.onShow();
        a_2.b(TAG, "notifyDataChanged:" + getData());
        if (getData() instanceof KeyBean) {
            keyBean = (KeyBean) getData();
            onToggled();

            // The tag picks the offset: 20000 to 22000 for the three divide parts, and 23000 or
            // 24000 for the two double parts. E.g. 22029 under TAG_DIVIDE_THREE shows the name of
            // 29, while an unknown or missing tag keeps the code. The bean's stored code is not
            // changed.
            String keyTag = (String) getCurConfigView().getTag();
            int keyCode = keyBean.getKeycode();
            if (keyTag != null) {
                if ("TAG_DOUBLE_ONE".equals(keyTag)) {
                    keyCode -= 23000;
                } else if ("TAG_DOUBLE_TWO".equals(keyTag)) {
                    keyCode -= 24000;
                } else if ("TAG_DIVIDE_ONE".equals(keyTag)) {
                    keyCode -= 20000;
                } else if ("TAG_DIVIDE_TWO".equals(keyTag)) {
                    keyCode -= 21000;
                } else if ("TAG_DIVIDE_THREE".equals(keyTag)) {
                    keyCode -= 22000;
                }
            }
            centerText.setText(KeyCodes.keyName(keyCode));
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.drag_config_setting_normal_view;
    }

    @Override
    protected final void initView(View persent) {
        centerText = persent.findViewById(R.id.drag_config_container_center_stv);
        halfText = persent.findViewById(R.id.drag_config_container_center_stv_haf);
        seekBar = persent.findViewById(R.id.drag_config_container_center_below_seekbar);
        container = persent.findViewById(R.id.drag_config_container_center_ll);
        container.setVisibility(GONE);
        seekBar.setVisibility(GONE);
        halfText.setVisibility(GONE);
        centerText.setOnClickListener(this);
    }

    @Override
    protected final void onToggled() {
        keyBean.setType(11);
        centerText.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Drops alpha to 0.5 and restores it 50 ms later, using a runnable posted on this view.
        centerText.setAlpha(0.5f);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                centerText.setAlpha(1f);
            }
        }, 50);
    }
}
