/*
 * Lists configured key pairs from a FunctionKeySqlBean list and appends one extra add row after
 * the last entry. Each pair row shows the bean's name and its linked function key. Clicks on the
 * function key, the delete icon and the add row are handed to the public OnKeySetListener. The
 * adapter only reports clicks; the caller changes the list and refreshes the adapter. Type 1 is
 * the add row and type 2 a pair row, and getItemViewType and onCreateViewHolder must agree on
 * these numbers.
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
import com.melvivan.util.FunctionKeyDatabase;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class TwoKeySetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<FunctionKeySqlBean> keyList;

    public OnKeySetListener listener;

    /**
     * onAddClick fires for the trailing row and onDeleteClick gets the bound list index;
     * onFunctionClick receives the tapped function-key TextView itself rather than a position.
     */
    public interface OnKeySetListener{
        void onAddClick();
        void onDeleteClick(int position);

        void onFunctionClick(View financeText);
    }

    public TwoKeySetAdapter(Context context,List<FunctionKeySqlBean> list){
        this.context = context;
        keyList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        switch (type){
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.custom_key_add_layout,viewGroup,false);
                return new TwoKeySetAddHolder(view);
            case 2:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.two_key_set_layout,viewGroup,false);
                return new TwoKeySetItemHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The add row is filtered out by this type check, so keyList.get is only reached for
        // positions below keyList.size().
        if(viewHolder instanceof TwoKeySetItemHolder){
            final TwoKeySetItemHolder holder = (TwoKeySetItemHolder) viewHolder;
            // A relevancekey of -100 is shown as the choose-a-function-key prompt; any other value
            // is turned into a name through FunctionKeyDatabase.getKeyName.
            if (keyList.get(position).getRelevancekey() == -100) {
                holder.functionKeyView.setText("选择功能键");
            } else {
                holder.functionKeyView.setText(FunctionKeyDatabase.getKeyName(keyList.get(position).getRelevancekey()));
            }
            holder.relevanceKeyView.setText(keyList.get(position).getName());


            holder.functionKeyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){

                        listener.onFunctionClick(holder.functionKeyView);
                    }

                }
            });
            // The delete callback captures the bound position, so the list must be refreshed after
            // removal for later taps to report correct indexes.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onDeleteClick(position);
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The count is one more than the list size to make room for the add row; with an empty
        // list it is 1 and only the add row appears.
        return keyList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        // For example, with three beans, positions 0 to 2 are pair rows and position 3 returns
        // type 1.
        if (position == keyList.size()){
            return 1;
        }

        return 2;
    }



    final class TwoKeySetItemHolder extends RecyclerView.ViewHolder{

        private TextView relevanceKeyView;
        private TextView functionKeyView;

        private ImageView deleteView;

        public TwoKeySetItemHolder(View v) {
            super(v);
            AutoUtils.autoSize(v);
            functionKeyView = (TextView) v.findViewById(R.id.function_key);
            relevanceKeyView = (TextView) v.findViewById(R.id.relevance_key);
            deleteView = (ImageView) v.findViewById(R.id.two_key_delete);
        }
    }

    final class TwoKeySetAddHolder extends RecyclerView.ViewHolder{

        public TwoKeySetAddHolder(View v) {
            super(v);
            AutoUtils.autoSize(v);
            // The add row's click listener is set once at creation, since the row carries no
            // per-position data and onBindViewHolder skips it.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onAddClick();
                    }

                }
            });
        }
    }
}
