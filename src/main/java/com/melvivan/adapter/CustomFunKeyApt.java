/*
 * Lists the saved function keys followed by one extra row for adding a new key. Tapping a row's
 * delete icon reports its position through deleteListener, and tapping the extra row calls
 * addListener. The adapter changes no data itself; the listeners decide what happens.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.bean.FunctionKeySqlBean;
import com.zhy.autolayout.c.b;

import java.util.List;

public class CustomFunKeyApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FunctionKeySqlBean> functions;
    private Context context;
    /**
     * Called without a null check, so it must be set before any delete icon is tapped.
     */
    public OnDeleteListener deleteListener;
    public OnAddListener addListener;

    public CustomFunKeyApt(List<FunctionKeySqlBean> functions, Context context){
        this.functions = functions;
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.custom_key_add_layout, parent, false);
                viewHolder = new AddHolder(view);
                break;
            default:
                View funView = LayoutInflater.from(context).inflate(R.layout.custom_key_layout, parent, false);
                viewHolder = new FunctionHolder(funView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final  int position) {
        if (holder instanceof FunctionHolder){
            FunctionHolder functionHolder = (FunctionHolder) holder;
            functionHolder.nameView.setText(functions.get(position).getName());
            functionHolder.deleteView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Reports the position this row was bound at, not a position looked up at tap
                    // time.
                    deleteListener.onDelete(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the add button: 3 keys give 4 rows, and an empty list gives only the
        // add row.
        return functions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The row right after the last key (position == functions.size()) is the add row, type 1;
        // all others are key rows, type 2.
        return position == functions.size() ? 1 : 2;
    }

    final class AddHolder extends RecyclerView.ViewHolder{
        public AddHolder(View itemView) {
            super(itemView);
            b.a(itemView);
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // addListener is optional; with none set, tapping the add row does nothing.
                    if (addListener != null){
                        addListener.onAdd();
                    }
                }
            });
        }
    }
    final class FunctionHolder extends RecyclerView.ViewHolder{
        private TextView nameView;
        private ImageView deleteView;
        public FunctionHolder(View itemView) {
            super(itemView);
            b.a(itemView);
            nameView = (TextView) itemView.findViewById(R.id.setting_name);
            deleteView = (ImageView) itemView.findViewById(R.id.function_delete);
        }
    }

    public interface OnDeleteListener{
        void onDelete(int position);
    }
    public interface OnAddListener{
        void onAdd();
    }
}
