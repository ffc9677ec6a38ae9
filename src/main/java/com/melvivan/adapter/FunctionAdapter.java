/*
 * Shows function key names in a list and hands the tapped item to listener, if one is set; rows
 * use a single layout, and the adapter never changes the list.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.bean.FunctionKeyBean;
import com.zhy.autolayout.c.b;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FunctionKeyBean> functions;
    private Context context;
    public OnFunctionClickListener listener;
    public FunctionAdapter(List<FunctionKeyBean> functions, Context context){
        this.functions = functions;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FunctionHolder(LayoutInflater.from(context).inflate(R.layout.function_key_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FunctionHolder){
            FunctionHolder functionHolder = (FunctionHolder) holder;
            functionHolder.nameView.setText(functions.get(position).getName());
            functionHolder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    if (listener != null){
                        // The item is fetched with functions.get(position) when tapped, using the
                        // position captured at bind time; with no listener set, a tap does
                        // nothing.
                        listener.onFunctionClick(functions.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per function key, with no extra rows.
        return functions.size();
    }
    final class FunctionHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        public FunctionHolder(View itemView) {
            super(itemView);
            b.a(itemView);
            nameView = (TextView) itemView.findViewById(R.id.function_name);
        }
    }
    public interface OnFunctionClickListener{
        void onFunctionClick(FunctionKeyBean functionKeyBean);
    }
}
