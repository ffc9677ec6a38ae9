package com.melvivan.touch.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items, each shown in a row of the given layout and filled by
 * bindItem.
 */
public abstract class ItemBindAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items;
    private final int layoutId;

    public ItemBindAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void bindItem(ItemViewHolder vHolder, T item, int pos);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = convertView == null
                ? new ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ItemViewHolder) convertView.getTag();
        bindItem(holder, getItem(position), position);
        return holder.getItemView();
    }
}
