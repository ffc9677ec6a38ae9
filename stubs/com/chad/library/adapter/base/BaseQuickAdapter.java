// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library, not served by a registry):
// a RecyclerView adapter over a list that inflates one row layout and hands each row to convert(). The
// caller's constructor gives no layout; a subclass sets it with the (layoutResId, data) constructor or
// mLayoutResId. g is the click listener (rows and their registered children), h a flag the app sets.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** OnItemClickListener: a(position). */
    public interface a_2 {
        void a(int position);
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    public a_2 g;
    public boolean h;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return mData;
    }

    protected int layoutFor(int position) {
        return mLayoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutFor(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
        mContext = parent.getContext();
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (g != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    g.a(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
