/*
 * Shows folders and files in one RecyclerView list: positions below folders.size() are folder rows
 * and later positions are file rows, with each row carrying a selector icon. Selection state lives
 * in selectedItems and allSelected, which setAllSelected and the selector-icon clicks both change,
 * and every change reports the whole selection list to the ExplorerCallback. Binding recomputes
 * each row's selected look either from allSelected or by matching canonical paths against
 * selectedItems. Folder taps and type-1 file taps are passed to the callback, while type-2 file
 * taps start VideoPlayActivity directly with the file's path and size.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.activity.VideoPlayActivity;
import com.melvivan.bean.GeneralFile;
import com.melvivan.bean.LocalFile;
import com.melvivan.bean.LocalFolder;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;

public class LinearExplorerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives row taps and selection changes; the position given to onFolderClicked is the
     * adapter position, which equals the folder index, while onFileClicked receives the index into
     * files.
     */
    public interface ExplorerCallback {

        void onFolderClicked(int position);

        void onSelectionChanged(ArrayList<GeneralFile> selections);

        void onFileClicked(int position);
    }

    /**
     * Log tag passed to TgLogger by the click handlers.
     */
    private final String tag = LinearExplorerAdapter.class.getSimpleName();

    /**
     * When true, every row binds as selected without checking selectedItems; it is cleared by
     * setAllSelected(false) or by deselecting any single row.
     */
    private boolean allSelected;

    /**
     * View-type values returned by getItemViewType; onCreateViewHolder inflates the same layout
     * for both, so they only steer binding.
     */
    private final int folderType = 1;
    private final int fileType = 2;
    private final int unusedType = 1;

    private Context context;
    /**
     * May be null; every call on it is null-checked.
     */
    public ExplorerCallback listener;
    public ArrayList<LocalFolder> folders;
    public ArrayList<LocalFile> files;
    /**
     * Holds folders and files together as GeneralFile, in the order they were selected or, after
     * select-all, with all folders first and then all files.
     */
    public ArrayList<GeneralFile> selectedItems;

    public LinearExplorerAdapter(Context context, ArrayList<LocalFolder> folders, ArrayList<LocalFile> files) {
        this.context = context;
        this.folders = folders;
        this.files = files;
        this.selectedItems = new ArrayList<>();
    }

    /**
     * Rebuilds selectedItems from scratch and notifies the listener with the result; it does not
     * call notifyDataSetChanged, so visible rows keep their current look until they are rebound.
     */
    public final void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        selectedItems.clear();
        if (allSelected) {
            selectedItems.addAll(folders);
            selectedItems.addAll(files);
        }

        if (null != listener) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same row layout.
        return new ExplorerViewHolder(
                LayoutInflater
                .from(context)
                .inflate(R.layout.explorer_item_layout, parent, false)
                );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // files are listed after all folders; a negative index means a folder row
        final int fileIndex = position-folders.size();
        if (holder instanceof ExplorerViewHolder) {
            final ExplorerViewHolder explorerHolder = (ExplorerViewHolder) holder;
            // A row counts as selected if allSelected is set, or if any selected entry has the
            // same canonical path as this row's folder or file, so a different object with an
            // equal path still matches.
            boolean isSelected = allSelected;
            if (!allSelected) {
                for (GeneralFile f : selectedItems) {
                    // Once isSelected becomes true the leading || keeps it true for the rest of
                    // the loop.
                    isSelected = isSelected || fileIndex<0 && f.getCanonicalPath().equals(folders.get(position).getCanonicalPath()) || fileIndex>=0 && f.getCanonicalPath().equals(files.get(fileIndex).getCanonicalPath());
                }
            }

            if (!isSelected) {
                explorerHolder.selectorIcon.setImageResource(R.mipmap.picture_unselected);
                explorerHolder.selectorIcon.setSelected(false);
                explorerHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            } else {
                explorerHolder.selectorIcon.setImageResource(R.mipmap.pictures_selected);
                explorerHolder.selectorIcon.setSelected(true);
                explorerHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray0));
            }

            // Positions are stored as strings in the view tags and parsed back in the click
            // handlers.
            explorerHolder.selectorIcon.setTag(String.valueOf(position));
            explorerHolder.itemView.setTag(String.valueOf(position));

            explorerHolder.selectorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A folder is looked up with the position parsed from the tag, while a file
                    // uses the fileIndex captured when the row was bound.
                    int position = Integer.parseInt(String.valueOf(v.getTag()));
                    GeneralFile file = null;
                    if(fileIndex<0){
                        file = folders.get(position);
                    }else {
                        file = files.get(fileIndex);
                    }

                    // The icon's own selected flag decides which way the toggle goes; deselecting
                    // any row clears allSelected so later binds fall back to matching
                    // selectedItems.
                    if (v.isSelected()) {
                        ((ImageView) v).setImageResource(R.mipmap.picture_unselected);
                        v.setSelected(false);
                        selectedItems.remove(file);
                        allSelected = false;
                        explorerHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    } else {
                        ((ImageView) v).setImageResource(R.mipmap.pictures_selected);
                        v.setSelected(true);
                        // The contains check keeps the same entry from being listed twice if it
                        // was already selected, for example through select-all.
                        if (!selectedItems.contains(file)) {
                            selectedItems.add(file);
                        }
                        explorerHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray0));
                    }

                    if (null != listener) {
                        listener.onSelectionChanged(selectedItems);
                    }
                }
            });

            if (folderType == getItemViewType(position)) {
                LocalFolder folder = folders.get(position);
                explorerHolder.typeIcon.setImageResource(folder.getDrawableId());
                explorerHolder.nameText.setText(folder.getDisplayName());
                explorerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String position = String.valueOf(v.getTag());
                        TgLogger.warnFormat(tag, "folder %s is clicked.", String.valueOf(position));
                        // The tag is checked for emptiness before it is parsed into the folder
                        // position.
                        if (null != listener && !TextUtils.isEmpty(position)) {
                            listener.onFolderClicked(Integer.parseInt(String.valueOf(position)));
                        }
                    }
                });
            } else if(fileType == getItemViewType(position)) {
                LocalFile localFile = files.get(fileIndex);
                // A drawable id of -1 skips setting the type icon.
                if(-1!=localFile.getDrawableId()) {
                    explorerHolder.typeIcon.setImageResource(localFile.getDrawableId());
                }
                // Type-1 files report the tap to the listener with their files index; type-2 files
                // open the video player; files of any other type get no new tap handler.
                if(files.get(fileIndex).getType()==1) {
                    explorerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TgLogger.warnFormat(tag, "%s(%d) itemView is clicked.", String.valueOf(v.getTag()), fileIndex);
                            if (null != listener) {
                                listener.onFileClicked(fileIndex);
                            }
                        }
                    });
                }else  if(files.get(fileIndex).getType()==2){
                    explorerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                LocalFile video = files.get(fileIndex);
                                String videoPath = video.getCanonicalPath();
                                int width = video.getWidth();
                                int height = video.getHeight();
                                TgLogger.warnFormat(tag, "%d itemView is clicked, path:%s; width:%d; height:%d.", fileIndex, videoPath, width, height);

                                // VideoPlayActivity receives the path and size under the keys
                                // preview_video_path, video_width and video_height.
                                Intent intent = new Intent(context, VideoPlayActivity.class);
                                intent.putExtra("preview_video_path", videoPath);
                                intent.putExtra("video_width", width);
                                intent.putExtra("video_height", height);
                                context.startActivity(intent);
                        }
                    });
                }

                explorerHolder.nameText.setText(files.get(fileIndex).getDisplayName());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 folders, positions 0 to 2 are folderType and position 3 is fileType,
        // which binds files index 0.
        return (position<folders.size())?folderType:fileType;
    }

    @Override
    public int getItemCount() {
        // Folders and files share one position range, so the total is their sum.
        return files.size()+folders.size();
    }

    /**
     * Looks up the type icon, selector icon and name views once per inflated row.
     */
    final class ExplorerViewHolder extends RecyclerView.ViewHolder {
        private ImageView typeIcon, selectorIcon;
        private TextView nameText;

        public ExplorerViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.mc_explorer_item_type);
            selectorIcon = (ImageView) itemView.findViewById(R.id.mc_explorer_item_selector);
            nameText = (TextView) itemView.findViewById(R.id.mc_explorer_item_name);
        }
    }
}
