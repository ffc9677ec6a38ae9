/*
 * Shows a list of SimpleBean name/value pairs in a RecyclerView, one inflated row per entry.
 * onCreateViewHolder inflates each row, and its holder finds the two TextViews once.
 * onBindViewHolder then fills them from the entry at the row's position. The adapter keeps the
 * caller's list reference rather than a copy, so changes to it appear only after the usual
 * RecyclerView notify calls.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.drag.bean.SimpleBean;
import com.melvivan.util.TgLogger;

import java.util.List;

public class FeedbackDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = FeedbackDataAdapter.class.getSimpleName();
    private Context context;
    private List<SimpleBean> items;

    public RecyclerView recyclerView;

    public FeedbackDataAdapter(Context context, List<SimpleBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is ignored,
        // so every row uses the same layout.
        View v = LayoutInflater.from(context).inflate(R.layout.dragv_feedback_item_view, parent, false);
        return new FeedbackViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders created by this adapter are filled; any other holder is left untouched.
        if (holder instanceof FeedbackViewHolder) {
            FeedbackViewHolder vh2 = (FeedbackViewHolder) holder;

            TextView name = vh2.nameView;
            TextView value = vh2.valueView;

            name.setText(items.get(position).name);
            value.setText(items.get(position).value);

        }
    }

    @Override
    public int getItemCount() {
        int count;
        // A null list counts as empty, and the count is logged on every call.
        if (items ==  null) {
            count = 0;
        }else {
            count = items.size();
        }
        TgLogger.warnFormat(logTag, "getItemCount:%d.", count);
        return count;
    }


    final class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView valueView;


        public FeedbackViewHolder(View v) {
            super(v);
            nameView = (TextView)v.findViewById(R.id.dragv_feedback_item_name);
            valueView = (TextView)v.findViewById(R.id.dragv_feedback_item_value);
        }
    }
}
