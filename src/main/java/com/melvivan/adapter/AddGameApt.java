/*
 * Shows a scrolling list in three parts: row 0 is a four-column grid of the games already chosen,
 * row 1 is a download link, and each later row shows one entry of allGames with an add button.
 * Game row i maps to allGames index i minus 2. Pressing add stores the game in
 * FunctionKeyDatabase, appends it to selectedGames, records the row in addedPositions and
 * refreshes the grid adapter. Removing a game from the grid clears its addedPositions entry and
 * rebinds the whole list. The grid adapter is created whenever row 0 is bound, and the add handler
 * uses it.
 */
package com.melvivan.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melvivan.R;
import com.melvivan.bean.AppInfo;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.TouchImageStore;
import com.zhy.autolayout.c.b;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddGameApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Games offered for adding; row i (i ≥ 2) shows allGames.get(i - 2).
     */
    private List<AppInfo> allGames;
    private List<AppInfo> selectedGames = new ArrayList<>();
    private Context context;
    private String lastRemovedPkg = "";
    /**
     * Rebuilt on every bind of row 0; the add button's click handler calls notifyDataSetChanged on
     * it, so row 0 must have been bound before an add succeeds.
     */
    private NewGridApt gridAdapter;
    //已添加的游戏列表 这个列表主要用于判断列表中的按钮是否需要显示已添加
    public AddGameApt(Context context, List<AppInfo> allGames, List<AppInfo> selectedGames){
        this.context = context;
        this.allGames = allGames;
        this.selectedGames = selectedGames;
    }

    //position 0 已选择游戏 1 前往下载 2开始的游戏列表
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 for row 0, 2 for row 1, and 3 for every game
        // row, which falls to the default branch.
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.add_game_recycle, parent, false);
                viewHolder = new FinishedGamesHolder(view);
                break;
            case 2:
                View gotoDownView = LayoutInflater.from(context).inflate(R.layout.goto_down_item, parent, false);
                viewHolder = new GotoDownHolder(gotoDownView);
                break;
            default:
                View view1 = LayoutInflater.from(context).inflate(R.layout.native_game_item, parent, false);
                viewHolder = new GameViewHolder(view1);
        }
        return viewHolder;
    }
    /**
     * Maps a package name to the allGames index at which its button was last shown as added; an
     * entry is dropped when the grid reports that package removed.
     */
    private Map<String, Integer> addedPositions = new HashMap<>();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GotoDownHolder){
            GotoDownHolder downHolder = (GotoDownHolder) holder;
            // setFlags replaces all paint flags with the underline flag alone.
            downHolder.gotoDownView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The link only shows a toast; it does not open anything.
            downHolder.gotoDownView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Toast.makeText(context, R.string.In_support, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (holder instanceof FinishedGamesHolder){
            FinishedGamesHolder finishedHolder = (FinishedGamesHolder) holder;
            // A new four-column layout manager and grid adapter are built from selectedGames on
            // each bind of this row.
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            finishedHolder.recyclerView.setLayoutManager(manager);
            gridAdapter = new NewGridApt(selectedGames, context);
            finishedHolder.recyclerView.setAdapter(gridAdapter);
            // After a removal in the grid, the package is forgotten in addedPositions and every
            // row is rebound, which also rebuilds this grid adapter.
            gridAdapter.listener = new NewGridApt.AppRemovedListener() {
                @Override
                public void onPackageRemoved(String pkgRemoved) {
                    lastRemovedPkg = pkgRemoved;
                    addedPositions.remove(pkgRemoved);
                    notifyDataSetChanged();
                }
            };
        }
        if (holder instanceof GameViewHolder) {
            final GameViewHolder gameHolder = (GameViewHolder) holder;
            // Game rows start at position 2, so position 2 maps to allGames index 0 and position 5
            // to index 3; the position > 1 test holds for every game row.
            final int pos =position > 1?position - 2:position;
            //设置游戏名
            gameHolder.nameView.setText(allGames.get(pos).getAppLabel());
            // An icon saved earlier as "<package>.png" is loaded with Glide, with icon_xiaoy shown
            // on error; otherwise the app icon is read, shown and saved so later binds take the
            // first branch.
            if (TouchImageStore.hasImage(allGames.get(pos).getPkgName() + ".png")) {
                String path = TouchImageStore.getImageDir() + File.separator + allGames.get(pos).getPkgName() + ".png";
                Glide.with(context).load(Uri.fromFile(new File(path))).error(R.drawable.icon_xiaoy).into(gameHolder.iconView);
            } else {
                // The cast requires loadAppIcon to return a BitmapDrawable.
                BitmapDrawable bd = (BitmapDrawable) FunctionKeyDatabase.loadAppIcon(allGames.get(pos).getPkgName(), context.getPackageManager(),context);
                gameHolder.iconView.setImageBitmap(bd.getBitmap());
                try {
                    TouchImageStore.saveImage(allGames.get(pos).getPkgName() + ".png", bd.getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //设置时间 若果是未使用过的游戏 什么都不显示
            if (allGames.get(pos).getTime() == 0L){
                gameHolder.timeView.setText("");
            }else {
                //如果是最近 显示最近使用
                long lastTime = allGames.get(pos).getTime();
                // Hours since last play are the elapsed milliseconds divided by 3,600,000: a game
                // played 50 hours ago gives 50 and shows Recently_playing, while 100 hours gives
                // play_times.
                int myTime = Integer.parseInt(String.valueOf((System.currentTimeMillis() - lastTime) / (1000 * 3600)));
                if (myTime < 72) {
                    gameHolder.timeView.setText(R.string.Recently_playing);
                }else {
                    //如果不是最近
                    gameHolder.timeView.setText(R.string.play_times);
                }
            }
            //设置按钮
            // 遍历已选择的游戏列表，检查是否需要显示添加或已添加
            for(int i = 0; i < selectedGames.size(); i++) {
                // Matching is by package name; on the first match the button reads added, the
                // index is recorded, and the method returns before any click listener is attached.
                if(selectedGames.get(i).getPkgName().equals(allGames.get(pos).getPkgName())) {
                    gameHolder.addButton.setText(R.string.added);
                    addedPositions.put(allGames.get(pos).getPkgName(), pos); // 记录位置
                    return; // 找到匹配项后直接返回，不设置点击事件
                } else {
                    gameHolder.addButton.setText(R.string.add);
                }
            }

            if (selectedGames.contains(allGames.get(pos))) {
                gameHolder.addButton.setText(R.string.added);
            } else {
                gameHolder.addButton.setText(R.string.add);
            }
            // 在addedPositions映射中且位置匹配时，显示为已添加
            if (addedPositions.containsKey(allGames.get(pos).getPkgName()) && addedPositions.get(allGames.get(pos).getPkgName()) == pos) {
                // 如果此游戏在些页面添加过所在位置点击至今任未执行过删除动作即任职为已添加
                gameHolder.addButton.setText(R.string.added);
            } else {
                gameHolder.addButton.setText(R.string.add);
            }
            gameHolder.addButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    int currentPosition = pos;
                    // pos was captured at bind time; if the holder now sits at a different adapter
                    // position, the binding is stale and the click is ignored.
                    if (currentPosition != holder.getAdapterPosition() - 2){
                        return;
                    }
                    // Only a button currently showing the add string acts; one reading added does
                    // nothing.
                    if (!gameHolder.addButton.getText().equals(context.getString(R.string.add))){
                        return;
                    }
                    //如果已经在已选择列表中 提示已添加
                    if (selectedGames.contains(allGames.get(pos))){
                        Toast.makeText(context, R.string.toast_repeat_addition, Toast.LENGTH_SHORT).show();
                    }else if (selectedGames.size() > 6){
                        Toast.makeText(context, R.string.toast_no_add_more, Toast.LENGTH_SHORT).show();
                    }else {
                        // The stored row carries the game label under gamename and the package
                        // under pkgName.
                        ContentValues values = new ContentValues();
                        values.put("gamename", allGames.get(pos).getAppLabel());
                        values.put("pkgName", allGames.get(pos).getPkgName());
                        FunctionKeyDatabase.insertAddGame(values);
                        selectedGames.add(allGames.get(pos));
                        addedPositions.put(allGames.get(pos).getPkgName(), currentPosition); // 记录位置
                        gameHolder.addButton.setText(R.string.added);
                        // gridAdapter is assigned when row 0 is bound; here it redraws the grid
                        // after the new game is added.
                        gridAdapter.notifyDataSetChanged(); // 更新UI
                    }
                }
            });
        }
    }

    final class GotoDownHolder extends RecyclerView.ViewHolder{
        private final TextView gotoDownView;
        public GotoDownHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            gotoDownView = (TextView) itemView.findViewById(R.id.goto_down);
        }
    }
    final class FinishedGamesHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        public FinishedGamesHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.add_finish_game);
        }
    }
    final class GameViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final Button addButton;
        private final TextView timeView;
        public GameViewHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            iconView = (ImageView) itemView.findViewById(R.id.game_icon);
            nameView = (TextView) itemView.findViewById(R.id.game_name);
            addButton = (Button) itemView.findViewById(R.id.add_check);
            timeView = (TextView) itemView.findViewById(R.id.play_time);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Only rows 0 and 1 have their own types; every later row is a game row.
        switch (position){
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * 返回选择的游戏列表。
     * 如果gridAdapter不为null，则返回gridAdapter中的游戏列表，否则返回selectedGames。
     * @return 选择的游戏列表
     */
    public final ArrayList<AppInfo> getSelectedGames() {
        // Both casts require the list to be an ArrayList at run time; otherwise a
        // ClassCastException is thrown.
        return gridAdapter != null ? (ArrayList<AppInfo>) gridAdapter.apps : (ArrayList<AppInfo>) selectedGames;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows, the chosen-games grid and the download link, come before the game rows,
        // so 10 games give 12 rows.
        return allGames.size() + 2;
    }
}
