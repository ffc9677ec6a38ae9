package com.melvivan.touch.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvivan.touch.R;
import com.melvivan.touch.base.ItemBindAdapter;
import com.melvivan.touch.base.ItemViewHolder;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.ui.dialog.DialogBuilder;
import com.melvivan.touch.ui.view.ParentOfViewRlLayout;
import com.melvivan.touch.utils.StringUtils;

import java.util.List;

/**
 * The layouts of the switch dialog, preset or custom. Tapping a row applies that layout to the
 * editor and names it on the tip; custom rows can be deleted, after which onParamsChanged runs.
 */
public class SwitchListAdapter extends ItemBindAdapter<ParamsFileBean> {
    private boolean define;
    private TextView typeView;
    private TextView titleView;
    private ParentOfViewRlLayout parentLayout;
    private DialogBuilder dialog;

    public SwitchListAdapter(Context context, List<ParamsFileBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void onParamsChanged(int pos) {
    }

    public SwitchListAdapter setDefine(boolean define) {
        this.define = define;
        return this;
    }

    public SwitchListAdapter bindViews(TextView typeView, TextView titleView, ParentOfViewRlLayout parentLayout, DialogBuilder dialog) {
        this.typeView = typeView;
        this.titleView = titleView;
        this.parentLayout = parentLayout;
        this.dialog = dialog;
        return this;
    }

    @Override
    public void bindItem(ItemViewHolder vHolder, final ParamsFileBean item, final int pos) {
        vHolder.setText(R.id.tv_switch_name, item.title);
        vHolder.setVisible(R.id.btn_switch_del, define);
        vHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeView.setText(StringUtils.getString(define ? R.string.define : R.string.preset));
                titleView.setText(item.title);
                parentLayout.loadFromJson(item.params);
                dialog.dismiss();
            }
        });
        vHolder.getView(R.id.btn_switch_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                items.remove(pos);
                notifyDataSetChanged();
                onParamsChanged(pos);
            }
        });
    }
}
