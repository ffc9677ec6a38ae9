/*
 * Supplies share-target cells for an AdapterView, backed by a list of ShareItem entries. Each cell
 * is a single TextView built in code, with the item's icon drawn above its name. A ShareViewHolder
 * stored in the view's tag lets a recycled view skip being rebuilt. The count, item and id all
 * come straight from the list, so the list must stay non-null while the adapter is in use.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.tools.ShareItem;

import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {

    private final String tag = ShareTargetAdapter.class.getSimpleName();

    private List<ShareItem> items;
    private Context context;

    /**
     * 构造函数
     *
     * @param items 分享项列表
     * @param context 上下文
     */
    public ShareTargetAdapter(List<ShareItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder holder;
        // A TextView is created only when no recycled view is offered; its padding and gravity are
        // set once here and kept across reuse.
        if (convertView == null) {
            holder = new ShareViewHolder();
            TextView name = new TextView(context);
            name.setCompoundDrawablePadding(context.getResources()
                                                   .getDimensionPixelOffset(R.dimen.share_receiver_img_name_gap));
            name.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            holder.nameView = name;

            convertView = name;
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        // A null entry leaves a recycled view's previous icon and text in place.
        if (items.get(position) != null) {
            Drawable drawable = ContextCompat.getDrawable(context, items.get(position).iconResId);
            // The drawable is given square bounds of mc_share_item_pic_size because
            // setCompoundDrawables needs explicit bounds; a null drawable just clears the top
            // icon.
            if (drawable != null)
                drawable.setBounds(0,
                        0,
                        context.getResources().getDimensionPixelOffset(R.dimen.mc_share_item_pic_size),
                        context.getResources().getDimensionPixelOffset(R.dimen.mc_share_item_pic_size));
            holder.nameView.setCompoundDrawables(null, drawable, null, null);
            holder.nameView.setText(items.get(position).name);
        }
        return convertView;
    }

    final class ShareViewHolder {
        TextView nameView;
    }
}
