/*
 * Shows a fixed two-row RecyclerView whose rows carry no data. Position 1 inflates
 * custom_key_add_layout, and every other position inflates two_key_setting_layout. Binding does
 * nothing, so each row shows only what its layout defines.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvivan.R;
import com.zhy.autolayout.utils.AutoUtils;

public class TwoKeyRecycleApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The context is taken from the parent on each creation, since no constructor supplies
        // one.
        context = viewGroup.getContext();
        View view;
        switch (type){
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.custom_key_add_layout,viewGroup,false);
                return new TwoKeyAddHolder(view);
            case 2:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.two_key_setting_layout,viewGroup,false);
                return new TwoKeySettingHolder(view);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public int getItemViewType(int position) {

        // With a count of two, position 0 is a setting row (type 2) and position 1 is the add row
        // (type 1); the default branch also maps any unexpected type to a setting row.
        if (position == 1){
            return 1;
        }

        return 2;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    final class TwoKeySettingHolder extends RecyclerView.ViewHolder{


        public TwoKeySettingHolder(View v) {
            super(v);
            AutoUtils.autoSize(v);
        }
    }

    final class TwoKeyAddHolder extends RecyclerView.ViewHolder{


        public TwoKeyAddHolder(View v) {
            super(v);
            AutoUtils.autoSize(v);
        }
    }
}
