/*
 * Binds ParamsFileBean items into rows of a load list. Each row gets a device-dependent drawable,
 * a comment string formatted with the device value, the file title and a child click hook on its
 * remove button. The remove button call receives false when viewMode equals
 * DragViewLoadContainer.selectedIndex and true otherwise.
 */
package com.melvivan.drag.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvivan.R;
import com.melvivan.drag.views.container.DragViewLoadContainer;
import com.melvivan.touch.entity.ParamsFileBean;

public class DragLoadAdapter extends BaseQuickAdapter {

    private int viewMode;

    protected DragLoadAdapter() {
        super(R.layout.drag_load_item_view, null);
    }

    @Override
    protected final void convert(BaseViewHolder holder, Object item) {
        com.melvivan.touch.entity.ParamsFileBean file = (ParamsFileBean) item;
        // Device "1" gets the pad press-effect drawable; every other value, null included, gets
        // the mouse one.
        if ("1".equals(file.device)) {
            holder.a(ContextCompat.getDrawable(mContext, R.drawable.press_effect_drag_views_load_pad));
        } else {
            holder.a(ContextCompat.getDrawable(mContext, R.drawable.press_effect_drag_views_load_mouse));
        }
        // The device string itself is inserted into the comment template.
        holder.setText(R.id.drag_load_item_comment, mContext.getString(R.string.drag_view_config_load_file_comment, file.device));
        holder.setText(R.id.drag_load_stv_name, file.title).addOnClickListener(R.id.drag_load_iv_remove);
        if (this.viewMode == DragViewLoadContainer.selectedIndex) {
            holder.a(R.id.drag_load_iv_remove, false);
        } else {
            holder.a(R.id.drag_load_iv_remove, true);
        }
    }
}
