/*
 * Renders a sectioned list of HjSection entries. Header rows show the section header text, and
 * item rows show a tip text that DragDocHelper looks up from the entry's number. Item styling
 * depends on two positions: selectedPosition, which setSelectedPosition changes and then redraws
 * all rows, and the public highlightPosition, which callers assign directly without a redraw. Each
 * item row registers a child click on its name view, for the base adapter's click listener to
 * handle.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.bean.HjSection;
import com.melvivan.drag.overlay.DragDocHelper;

import java.util.List;

public class ConfigRcvAdapter extends BaseSectionQuickAdapter {
    private Context context;
    /**
     * Both positions start at 0, so the first entry in the data is styled as selected until it
     * changes.
     */
    private int selectedPosition = 0;
    public int highlightPosition = 0;

    @Override
    protected final void convertHead(BaseViewHolder holder, SectionEntity section) {

        HjSection hjSection = (HjSection) section;
        SuperTextView imgName = (SuperTextView)holder.getView(R.id.img_name);
        imgName.setGravity(Gravity.CENTER_VERTICAL);
        imgName.a(false);
        holder.setText(R.id.img_name,hjSection.header);
    }

    @Override
    protected final void convert(BaseViewHolder holder, Object o) {

        HjSection hjSection = (HjSection) o;
        final String keyName = DragDocHelper.getTipText(context, hjSection.t.intValue());

        // i is the index in the full data list, headers included, so both positions must be given
        // in that same indexing.
        final int i = getData().indexOf(hjSection);
        SuperTextView imgName = (SuperTextView) holder.getView(R.id.img_name);
        imgName.b = true;
        imgName.postInvalidate();

        // Selected rows get the focus drawable with gray text, highlighted rows get the same
        // drawable with white text, and all other rows get the default background with gray text;
        // when i matches both positions, the selected style wins.
        if(i==selectedPosition)
        {
            imgName.a(ContextCompat.getDrawable(context, R.drawable.drag_config_item_foc));
            imgName.b(ContextCompat.getColor(context,R.color.color_gray1));
        }
        else if(i == highlightPosition) {
            imgName.b(ContextCompat.getColor(context,R.color.color_white));
            imgName.a(ContextCompat.getDrawable(context, R.drawable.drag_config_item_foc));
        }
        else {
            imgName.a(ContextCompat.getDrawable(context, R.mipmap.icon_drag_btn_bg));
            imgName.b(ContextCompat.getColor(context,R.color.color_gray1));
        }
        holder.addOnClickListener(R.id.img_name).setText(R.id.img_name,keyName);
    }

    public ConfigRcvAdapter(Context context, List data) {
        // Items and headers are inflated from the same layout.
        super(R.layout.drag_config_item_view, R.layout.drag_config_item_view, data);
        this.context = context;
        this.h = true;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
