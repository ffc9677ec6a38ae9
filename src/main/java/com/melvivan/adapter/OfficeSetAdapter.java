/*
 * Shows a list of strings in a RecyclerView, one row per item using function_office_layout, with
 * each row's text set to its item. The row count follows the list's current size, and the rows
 * have no tap handling.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.R;
import com.zhy.autolayout.c.b;

import java.util.List;

public class OfficeSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes made by the caller appear once the adapter is notified.
     */
    private List<String> items;

    public OfficeSetAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SettingViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.function_office_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder builds only SettingViewHolder, so this check always passes for
        // holders it made.
        if (holder instanceof SettingViewHolder) {

            final SettingViewHolder settingHolder = (SettingViewHolder) holder;

            settingHolder.nameText.setText(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the name view once per inflated row.
     */
    final class SettingViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public SettingViewHolder(View itemView) {
            super(itemView);
            b.a(itemView);
            nameText = (TextView) itemView.findViewById(R.id.setting_name);
        }
    }
}
