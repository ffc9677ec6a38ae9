/*
 * Shows a grid of seven slots, where the first apps.size() slots hold saved games with an icon and
 * a delete button and the rest show a dashed placeholder. An icon comes from TouchImageStore when
 * a PNG named after the package exists; otherwise it is read from the package manager through
 * FunctionKeyDatabase, shown, and saved as that PNG so later binds load the file. Deleting a game
 * tells the AppRemovedListener, removes the database row by package name, drops the entry from
 * apps and rebinds the whole grid.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvivan.R;
import com.melvivan.bean.AppInfo;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.TouchImageStore;
import com.zhy.autolayout.c.b;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NewGridApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told the package name of a game just before its row is deleted.
     */
    public interface AppRemovedListener {
        void onPackageRemoved(String pkg);
    }

    /**
     * Shared with the caller; removing from it changes which slots show games.
     */
    List<AppInfo> apps;
    private Context context;
    AppRemovedListener listener;

    public NewGridApt(List<AppInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // viewType 1 comes from getItemViewType for positions inside apps; any other value builds
        // a placeholder.
        switch (viewType) {

            case 1: {
                View favoriteGame = LayoutInflater.from(context).inflate(R.layout.grid_game_item, parent, false);
                holder = new AddGameViewHolder(favoriteGame);
                break;
            }

            default: {
                View placeholder = LayoutInflater.from(context).inflate(R.layout.game_dashed_item, parent, false);
                holder = new PlaceholderViewHolder(placeholder);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Placeholder rows need no binding.
        if (holder instanceof AddGameViewHolder) {

            AddGameViewHolder addGameHolder = (AddGameViewHolder) holder;
            // The cache name is the package name plus .png, so a package a.b maps to a.b.png
            // inside the image directory.
            String imgPath = apps.get(position).getPkgName() + ".png";
            String pngPath;
            if (TouchImageStore.hasImage(imgPath)) {
                pngPath = TouchImageStore.getImageDir() + File.separator + apps.get(position).getPkgName() + ".png";
                // Glide loads the cached file and falls back to the icon_xiaoy drawable if loading
                // fails.
                Glide.with(context).load(Uri.fromFile(new File(pngPath))).error(R.drawable.icon_xiaoy).into(addGameHolder.iconView);
            } else {
                // no cached icon yet: load it from the package manager and cache it
                BitmapDrawable icon = (BitmapDrawable) FunctionKeyDatabase.loadAppIcon(apps.get(position).getPkgName(), context.getPackageManager(), context);
                addGameHolder.iconView.setImageBitmap(icon.getBitmap());
                try {
                    // A failed save is only printed; the row still shows the icon, and later binds
                    // keep taking this path while no image is stored.
                    TouchImageStore.saveImage(apps.get(position).getPkgName() + ".png", icon.getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            addGameHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is told before the database row and list entry are removed.
                    if (null != listener) {
                        listener.onPackageRemoved(apps.get(position).getPkgName());
                    }
                    // Deletes the rows whose pkgName column equals this game's package name.
                    FunctionKeyDatabase.deleteAddGame("pkgName = ?", new String[]{apps.get(position).getPkgName()});
                    apps.remove(position);
                    // notifyDataSetChanged rebinds every slot, so later games move up one slot and
                    // the last freed slot becomes a placeholder.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 apps, positions 0 to 2 return 1 (game) and positions 3 to 6 return 2
        // (placeholder).
        return position > apps.size() - 1 ? 2 : 1;
    }

    // fixed number of slots; slots without a game show the dashed placeholder
    @Override
    public int getItemCount() {
        return 7;
    }

    /**
     * Holds the icon and delete views of a game slot, looked up once per inflated slot.
     */
    final class AddGameViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final ImageView deleteView;

        public AddGameViewHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            iconView = (ImageView) itemView.findViewById(R.id.add_game_icon);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_add_game);
        }
    }

    /**
     * The dashed placeholder has no views to bind.
     */
    final class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
        }
    }
}
