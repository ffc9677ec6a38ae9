/*
 * Draggable standby-mode marker that never zooms and shows a "?" label. Each time its theme is
 * recomputed, it forces fixed values: visible key, single-key image and oval key background. The
 * base class then finishes the theme.
 */
package com.melvivan.drag.views;

import android.content.Context;

import com.melvivan.R;
import com.melvivan.drag.bean.HjDragItemTheme;
import com.melvivan.drag.views.base.DragViewItem;

/**
 * 待机模式拖拽view
 */
public class DragViewCurrent extends DragViewItem {

    public DragViewCurrent(Context context) {
        super(context);
        setCanZoom(false);

        textViewKey.setText("?");
    }

    @Override
    public HjDragItemTheme getThemeByCurData() {
        getTheme().dragKeyText = "?";
        getTheme().isShowKey = true;
        getTheme().dragItemImgResource = R.drawable.single_key_mode_normal;
        getTheme().dragKeyBgResource = R.drawable.dragv_standby_key_oval_bg;
        getTheme().isShowImg = true;
        getTheme().isShowNotScaleImg = false;
        getTheme().isShowUniteKey = false;
        return super.getThemeByCurData();
    }
}
