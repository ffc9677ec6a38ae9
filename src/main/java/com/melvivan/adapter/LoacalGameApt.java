/*
 * Lists apps given as ResolveInfo entries in a RecyclerView, one row per entry showing its label,
 * package name and icon. The label and icon are loaded through the PackageManager fetched once in
 * the constructor, again on every bind.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.R;
import com.zhy.autolayout.c.b;

import java.util.ArrayList;

public class LoacalGameApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Counts failures caught while setting an icon in onBindViewHolder.
     */
    private int errorCount=0;
    private ArrayList<ResolveInfo> apps;
    /**
     * Cached once so each bind can call loadLabel and loadIcon without fetching it again.
     */
    private PackageManager packageManager;
    private Context context;
    private LayoutInflater inflater;


    public LoacalGameApt(ArrayList<ResolveInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
        // Inflater created once and reused for every row.
        inflater =LayoutInflater.from(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_localgamelist, parent, false);
        return new AppViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
           // The cast relies on onCreateViewHolder building only AppViewHolder.
           AppViewHolder viewHolder= (AppViewHolder) holder;
                viewHolder.nameText.setText(apps.get(position).loadLabel(packageManager));
                viewHolder.packageNameText.setText(apps.get(position).activityInfo.packageName);
                // The icon comes from the entry's activity info; an exception while setting it is
                // caught and only counted, so the row stays bound with its text.
                Drawable appIcon = apps.get(position).activityInfo.loadIcon(packageManager);
                try {
                    viewHolder.iconView.setImageDrawable(appIcon);
                }
                catch (Exception e)
                {
                    new StringBuilder().append(errorCount);
                    errorCount++;
                }

    }

    @Override
    public int getItemCount() {
        // One row per entry in the apps list.
        return apps.size();
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView packageNameText;
        TextView nameText;

        /**
         * Looks up the icon, package name and label views once per inflated row.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            iconView = (ImageView) itemView.findViewById(R.id.item_gameicon);
            packageNameText = (TextView)itemView.findViewById(R.id.item_gamepackagename);
            nameText = (TextView)itemView.findViewById(R.id.item_gamename);
        }

    }
}
