/*
 * Lists FunctionKeySqlBean names in a RecyclerView, one inflated two_function_key_layout row per
 * bean, and reports taps through the public itemClickListener. The caller assigns the listener
 * after construction, and taps made while it is null are dropped. Each row is scaled with
 * AutoUtils when its holder is created.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.bean.FunctionKeySqlBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TwoKeyPopWin extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FunctionKeySqlBean> keyList;

    /**
     * The listener is read at click time, so assigning it after rows are bound still takes effect
     * for those rows.
     */
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public TwoKeyPopWin(List<FunctionKeySqlBean> beans,Context context){
        keyList = beans;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.two_function_key_layout,viewGroup,false);
        return new TwoKeyPopWinHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof TwoKeyPopWinHolder){
            TwoKeyPopWinHolder holder = (TwoKeyPopWinHolder) viewHolder;
            String name = keyList.get(position).getName();
            holder.nameView.setText(name);
            // The click listener captures the bound position, so a row that moves without being
            // rebound reports its old index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null){
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return keyList.size();
    }

    final class TwoKeyPopWinHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        public TwoKeyPopWinHolder(View v) {
            super(v);
            // The row is scaled through AutoUtils before its child view is looked up.
            AutoUtils.autoSize(v);
            nameView = (TextView) v.findViewById(R.id.two_key_name);
        }
    }
}
