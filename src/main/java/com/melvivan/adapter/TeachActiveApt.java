/*
 * Lists numbered device activation steps from DeviceActiveTeachBean items, showing each step's
 * contents with its number starting at 1. The first row is red and opens the system developer
 * settings when tapped; the last row shows a more button that opens WebActivity with a type and
 * page address picked by that item's type. Other rows are black with no row tap action.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.activity.WebActivity;
import com.melvivan.bean.DeviceActiveTeachBean;
import com.zhy.autolayout.c.b;

import java.util.List;

public class TeachActiveApt extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<DeviceActiveTeachBean> items;



    public TeachActiveApt(Context context, List<DeviceActiveTeachBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout =
                LayoutInflater.from(context).inflate(R.layout.teach_active, parent, false);
        return new TeachViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TeachViewHolder) {
            final TeachViewHolder viewHolder = (TeachViewHolder) holder;
            // Only the first step is highlighted and linked to developer settings.
            if(position==0){
                viewHolder.contentText.setTextColor(Color.RED);
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startActivity throws if nothing can handle the developer-settings
                        // action; the catch shows a toast instead.
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            context.startActivity(intent);
                        }
                        catch (Exception e){
                            Toast.makeText(context,context.getString(R.string.toast_open_developers),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else {
                viewHolder.contentText.setTextColor(Color.BLACK);
                // a recycled first-step row must not keep its developer-settings click
                viewHolder.layout.setOnClickListener(null);
            }
            // Visibility is set in both branches because holders are recycled; with a single item,
            // that row is both first and last.
            if(position==items.size()-1){
                viewHolder.moreButton.setVisibility(View.VISIBLE);
            }else {
                viewHolder.moreButton.setVisibility(View.GONE);
            }
            // Step numbers are one-based, so position 0 shows 1.
            viewHolder.numberText.setText((position+1)+"");
            viewHolder.contentText.setText(items.get(position).getContents());
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last-row check is repeated inside the handler; item type 1 sends type 1
                    // with one page path, and any other type sends type 2 with another.
                    if(position==items.size()-1) {
                        if (items.get(position).getType() == 1) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("webUrl", com.melvivan.util.ServerAddress.at(80) + "/pcnoroot/");
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("webUrl", com.melvivan.util.ServerAddress.at(80) + "/noroot/");
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the number, content, more button and row layout views once per inflated row.
     */
    final class TeachViewHolder extends RecyclerView.ViewHolder {

        private final TextView numberText;
        private final TextView contentText;
        private final Button moreButton;
        private final LinearLayout layout;
        public TeachViewHolder(View itemView) {
            super(itemView);
            b.a(itemView);
            numberText = (TextView) itemView.findViewById(R.id.teach_num);
            contentText = (TextView) itemView.findViewById(R.id.teach_active_content);
            moreButton = (Button) itemView.findViewById(R.id.click_show_more);
            layout=(LinearLayout) itemView.findViewById(R.id.teach_layout);
        }
    }
}
