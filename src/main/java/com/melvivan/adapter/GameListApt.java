/*
 * Lists games by icon and label, with one final row for adding a game. A game row counts as tapped
 * only when the finger lifts within 5 pixels of where it went down, and then its package name goes
 * to listener. The add row debounces with SystemUtils.isFastClick before calling listener. Icons
 * come from a saved "<package>.png" when present; otherwise the installed app icon is used and
 * then saved for later binds.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvivan.R;
import com.melvivan.bean.AppInfo;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.SystemUtils;
import com.melvivan.util.TouchImageStore;
import com.zhy.autolayout.c.b;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GameListApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<AppInfo> games;
    private Context context;
    private LayoutInflater inflater;
    public GameListListener listener;

    public GameListApt(Context context, ArrayList<AppInfo> games){
        this.context = context;
        this.games = games;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 2){
            View view = inflater.inflate(R.layout.item_addgame, parent, false);
            viewHolder = new AddGameHolder(view);
        }else if (viewType == 1){
            View view = inflater.inflate(R.layout.item_gamelist, parent, false);
            viewHolder = new GameHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GameHolder){
            final GameHolder gameHolder = (GameHolder) holder;
            // Being clickable makes the view consume ACTION_DOWN, so the following ACTION_UP still
            // reaches this touch listener even though the listener returns false.
            gameHolder.itemView.setClickable(true);
            gameHolder.itemView.setOnTouchListener(new android.view.View.OnTouchListener() {
                private float downX;
                private float downY;

                @Override
                public boolean onTouch(android.view.View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float upY = event.getRawY();
                            float upX = event.getRawX();
                            // Movement is measured in raw screen pixels: down at (100, 200) and up
                            // at (103, 204) is a tap, while up at (107, 200) is a move.
                            boolean isMove = Math.abs(downX - upX) > 5  || Math.abs(downY - upY) > 5;
                            if (!isMove && listener != null){
                                listener.onGameClick(games.get(position).getPkgName());
                            }
                            break;
                    }
                    // Returning false leaves the event to the view's own handling as well.
                    return false;
                }
            });
            gameHolder.titleView.setText(games.get(position).getAppLabel());
            // An existing saved icon is loaded with Glide, with icon_xiaoy shown on error;
            // otherwise the app icon is shown and saved so later binds use the file.
            if (TouchImageStore.hasImage(games.get(position).getPkgName() + ".png")) {
                String path = TouchImageStore.getImageDir() + File.separator + games.get(position).getPkgName() + ".png";
                Glide.with(context).load(Uri.fromFile(new File(path))).error(R.drawable.icon_xiaoy).into(gameHolder.iconView);
            } else {
                BitmapDrawable bd = (BitmapDrawable) FunctionKeyDatabase.loadAppIcon(games.get(position).getPkgName(), context.getPackageManager(),context);
                gameHolder.iconView.setImageBitmap(bd.getBitmap());
                try {
                    TouchImageStore.saveImage(games.get(position).getPkgName() + ".png", bd.getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class AddGameHolder extends RecyclerView.ViewHolder {

        public AddGameHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            itemView.setClickable(true);
            itemView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Drops taps that isFastClick reports as coming too soon after an earlier one.
                    if (SystemUtils.isFastClick()){
                        return;
                    }
                    if (listener!=null&&listener != null){
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Every game plus the add row: 5 games give 6 rows, with the add row at position 5.
        return games.size() + 1;
    }

    class GameHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public GameHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            iconView = (ImageView) itemView.findViewById(R.id.item_gameicon);
            titleView = (TextView) itemView.findViewById(R.id.item_gametitle);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below games.size() are game rows (type 1), and the position equal to it is the
        // add row (type 2); positions past that get 0, which getItemCount never produces.
        if (games.size() > position){
           return 1;
        }
        if (position == games.size()){
            return 2;
        }
        return 0;
    }

    public interface GameListListener{
        void onAddClick();
        void onGameClick(String pkgName);
    }
}
