/*
 * Shows a fixed single-choice list of setting titles, read once from the supported_settings string
 * array, with the first entry selected at the start. A tap clears every selected item, repainting
 * its row if it is visible or rebinding it through notifyItemChanged if it is not, then reports
 * the tapped position to the listener and marks and highlights the tapped item. The recyclerView
 * field must be set before the first tap.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;

import java.util.ArrayList;

public class DragViewSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<SettingItem> items;
    public OnSettingSelectListener listener;

    public RecyclerView recyclerView;

    public interface OnSettingSelectListener {
        void onSettingSelected(int position);
    }

    public DragViewSettingAdapter(Context context) {
        this.context = context;
        String[] supportedSettings = context.getResources().getStringArray(R.array.supported_settings);
        items = new ArrayList<>();
        for (int i = 0; i < supportedSettings.length; i++) {
            String setting = supportedSettings[i];
            // Only index 0 starts selected.
            items.add(new SettingItem(setting, (i == 0)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(context).inflate(R.layout.drag_config_item_view, parent, false);

        holder = new SettingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        if (holder instanceof SettingViewHolder) {

            final SettingViewHolder viewHolder = (SettingViewHolder) holder;
            final SettingItem item = items.get(pos);
            // The position captured at bind stays valid because the items list is built once in
            // the constructor and never resized here.
            final int position = pos;

            viewHolder.textView.setText(item.title);
            setItemFocused(viewHolder, item.selected);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    // The tapped item is cleared too if it was already selected, and it is marked
                    // again below.
                    for (int i = 0; i < items.size(); i++) {

                        SettingItem data = items.get(i);

                        if (data.selected) {

                            SettingViewHolder holder = (SettingViewHolder) recyclerView
                                    .findViewHolderForLayoutPosition(i);

                            if (holder != null) {
                                setItemFocused(holder, false);
                            } else {

                                // 数据源调整
                                notifyItemChanged(i);
                            }

                            data.selected = false;
                            items.set(i, data);
                        }
                    }

                    // The listener runs before the tapped item is marked, so during the callback
                    // no item is flagged selected.
                    if (listener != null) {
                        listener.onSettingSelected(position);
                    }

                    item.selected = true;
                    setItemFocused(viewHolder, true);
                }
            });
        }
    }

    /**
     * Static helper: a selected row gets the focus drawable resource passed to c, and any other
     * row gets null passed to a.
     */
    private static void setItemFocused(SettingViewHolder viewHolder, boolean selected) {
        if (selected) {
            viewHolder.textView.c(R.drawable.drag_config_item_foc);
        } else {
            viewHolder.textView.a(null);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private final class SettingViewHolder extends RecyclerView.ViewHolder {

        private SuperTextView textView;

        public SettingViewHolder(View view) {
            super(view);
            this.textView = (SuperTextView) view.findViewById(R.id.img_name);
        }
    }


    /**
     * Mutable title and flag pair; on rebind, the flag decides how the row is styled.
     */
    private final class SettingItem {

        String title;
        boolean selected;

        SettingItem(String title, boolean selected) {
            this.title = title;
            this.selected = selected;
        }
    }
}
