/*
 * Shows a single-choice list of layout files in a fixed order: an empty-layout row, the default
 * files, a divider row, and then the custom files. Each row has a view type code (49 for the empty
 * row, 17 for a default file, 32 for the divider, 18 for a custom file). getItemViewType derives
 * the code from the position and the size of the default list, and onBindViewHolder maps the
 * position back into the matching source. A tap clears the selection in all three sources, marks
 * the tapped wrapper and reports its type code and its index within its own source. setEmptyData
 * and setRecyclerView must be called before rows are bound or tapped.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.bean.ParamsFileBeanWrapper;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;
import java.util.List;

public class DragViewsLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int selectedPosition = -1;

    private List<ParamsFileBeanWrapper> defaultWrappers;
    private List<ParamsFileBeanWrapper> customWrappers;

    public Context context;
    /**
     * Stays null until setEmptyData runs; binding row 0 and every tap read it.
     */
    public ParamsFileBeanWrapper emptyWrapper;

    public OnItemSelectListener listener;
    public RecyclerView recyclerView;

    private static final String TAG = DragViewsLoadAdapter.class.getSimpleName();

    public interface OnItemSelectListener {
        /**
         * realIndex is 0 for the empty row and otherwise the index within the default or custom
         * list.
         */
        void onItemSelected(int viewType, int realIndex);
    }

    /**
     * @param defaultBeans 系统文件
     * @param customBeans  自定义文件
     */
    public DragViewsLoadAdapter(Context context, List<ParamsFileBean> defaultBeans, List<ParamsFileBean> customBeans) {
        this.context = context;
        defaultWrappers = new ArrayList<>();
        customWrappers = new ArrayList<>();
        // Both lists are filled without notifying, since no observer is attached yet.
        updateData(defaultBeans, customBeans, false);
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void setOnItemSelectedListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The first row: an empty layout of the given device class (title "", no bindings).
     */
    public final void setEmptyData(String device) {
        ParamsFileBean emptyBean = new ParamsFileBean();
        emptyBean.title = "";
        emptyBean.params = "{}";
        emptyBean.device = device;
        emptyWrapper = new ParamsFileBeanWrapper(emptyBean, false);
        notifyDataSetChanged();
    }

    /**
     * The default list is refreshed silently and the custom list carries the notify flag, so a
     * single notifyDataSetChanged covers both; if customBeans is null, no notify happens even when
     * the flag is true.
     */
    public final void updateData(List<ParamsFileBean> defaultBeans, List<ParamsFileBean> customBeans, boolean notifyDataSetChanged) {

        // 在这里区分出默认文件和自定义文件
        updateDataInternal(defaultWrappers, defaultBeans, false);
        updateDataInternal(customWrappers, customBeans, notifyDataSetChanged);
    }

    /**
     * Null data leaves the list as it was, while an empty list clears it; non-null data replaces
     * the contents with unselected wrappers.
     */
    private void updateDataInternal(List<ParamsFileBeanWrapper> list, List<ParamsFileBean> data, boolean notifyDataSetChanged) {

        if (data == null) {
            TgLogger.debugFormat(TAG, "updateDataInternal > empty data is dismissed.");
        } else {

            if (list.size() > 0) {
                list.clear();
            }

            for (ParamsFileBean bean : data) {
                list.add(new ParamsFileBeanWrapper(bean, false));
            }

            if (notifyDataSetChanged) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // A divider is a plain View, match-parent wide and as tall as the separator dimension,
        // with no layout inflation.
        if (viewType == 32) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelOffset(R.dimen.dragv_config_load_separator_line_width));

            View view = new View(context);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.line_config_list_separator);

            holder = new DividerViewHolder(view);
        } else {

            View view = LayoutInflater.from(context).inflate(R.layout.drag_load_item_view, parent, false);
            holder = new FileItemHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        int viewType = getItemViewType(pos);

        if (viewType != 32 && !(holder instanceof DividerViewHolder)) {

            FileItemHolder fileHolder = (FileItemHolder) holder;

            ParamsFileBeanWrapper wrapper;
            String comment;
            int index = 0;

            switch (viewType) {
                case 49:

                    wrapper = emptyWrapper;
                    comment = context.getString(R.string.dragv_setting_loader_empty_data);

                    fileHolder.commentView.setTextColor(ContextCompat.getColor(context, R.color.config_load_file_comment_empty));
                    fileHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.config_load_item_bg_default));
                    break;

                case 17:

                    // Default files start after the empty row, so position p maps to index p - 1;
                    // position 1 maps to index 0.
                    index = pos - 1;
                    wrapper = defaultWrappers.get(index);
                    comment = context.getString(R.string.drag_view_config_load_comment_default);

                    fileHolder.commentView.setTextColor(ContextCompat.getColor(context, R.color.config_load_file_comment_default));
                    fileHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.config_load_item_bg_default));
                    break;

                case 18:

                    // Skips the empty row, the default files and the divider. With 3 defaults,
                    // positions 1–3 are defaults, 4 is the divider, and position 5 maps to custom
                    // index 0.
                    index = pos - defaultWrappers.size() - 2;
                    wrapper = customWrappers.get(index);
                    comment = context.getString(R.string.drag_view_config_load_comment_custom);

                    fileHolder.commentView.setTextColor(ContextCompat.getColor(context, R.color.config_load_file_comment_custom));
                    fileHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.config_load_item_bg_custom));
                    break;

                default:
                    TgLogger.debugFormat(TAG, "unkown type(%d) detected, dismiss this holder setting.", viewType);
                    return;
            }

            // A device value other than "1" or "0" keeps the icon the recycled view last showed.
            if ("1".equals(wrapper.getDevice())) {
                fileHolder.typeIcon.setImageResource(R.drawable.selector_config_data_device_mouse);
            } else if ("0".equals(wrapper.getDevice())) {
                fileHolder.typeIcon.setImageResource(R.drawable.selector_config_data_device_gamepad);
            }

            if (wrapper.isSelected()) {
                setItemSelected(fileHolder, true, true);
            } else {
                setItemSelected(fileHolder, false, true);
            }

            fileHolder.commentView.setText(context.getString(R.string.drag_view_config_load_file_comment, comment));
            fileHolder.nameView.setText(wrapper.getTitle());
            fileHolder.itemView.setTag(wrapper);

            // The listener captures realIndex, viewType and fileHolder as they were at bind time.
            final int realIndex = index;

            fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    // All three sources are cleared, because the previous selection may be in a
                    // different source from the tapped row.
                    unSelectOthers(null, 49);
                    unSelectOthers(defaultWrappers, 17);
                    unSelectOthers(customWrappers, 18);

                    ParamsFileBeanWrapper tag = (ParamsFileBeanWrapper) v.getTag();

                    // Marking happens after unSelectOthers, so the tapped wrapper is not cleared
                    // again.
                    setItemSelected(fileHolder, true, true);
                    tag.setSelected(true);

                    if (viewType == 49) {
                        emptyWrapper = tag;
                    } else {

                        if (viewType == 17) {
                            defaultWrappers.set(realIndex, tag);
                        } else {
                            customWrappers.set(realIndex, tag);
                        }
                    }

                    if (listener != null) {
                        listener.onItemSelected(viewType, realIndex);
                    }
                }
            });
        }
    }

    /**
     * Same styling as selection in the other load adapter, but with no remove button.
     * Context.getColor exists only from API 23, so older versions use Resources.getColor.
     */
    private void setItemSelected(FileItemHolder fileHolder, boolean selected, boolean setOthers) {

        if (setOthers) {
            fileHolder.itemView.setSelected(selected);
            fileHolder.typeIcon.setSelected(selected);
        }

        int resId;

        if (selected) {
            resId = R.color.config_load_item_name_selected;
            fileHolder.backView.setBackgroundResource(R.drawable.drag_view_focu_btn);

        } else {
            resId = R.color.config_load_item_name_normal;
            fileHolder.backView.setBackground(null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fileHolder.nameView.b(context.getColor(resId));
        } else {
            fileHolder.nameView.b(context.getResources().getColor(resId));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 defaults: position 0 gives 49, positions 1–2 give 17, position 3 gives 32, and
        // position 4 onward gives 18. With no defaults, position 1 is the divider.
        if (position == 0 || position < defaultWrappers.size() + 1) {
            return position == 0 ? 49 : 17;
        } else if (position == defaultWrappers.size() + 1) {
            return 32;
        } else {
            return 18;
        }
    }

    @Override
    public int getItemCount() {
        // The +2 counts the empty row and the divider; the empty row is counted even before
        // setEmptyData has run.
        return (defaultWrappers == null ? 0 : defaultWrappers.size()) + (customWrappers == null ? 0 : customWrappers.size()) + 2;
    }

    /**
     * For type 49 the list argument is ignored and only emptyWrapper at layout position 0 is
     * cleared. For lists, each selected index maps to its layout position using the same offsets
     * as onBindViewHolder.
     */
    private void unSelectOthers(List<ParamsFileBeanWrapper> list, int viewType) {

        FileItemHolder fileHolder;

        if (viewType == 49) {

            emptyWrapper.setSelected(false);
            fileHolder = (FileItemHolder) recyclerView.findViewHolderForLayoutPosition(0);

            if (fileHolder != null) {
                setItemSelected(fileHolder, false, true);
            } else {
                // 数据源调整
                notifyItemChanged(0);
            }
            return;
        }

        for (int i = 0; i < list.size(); i++) {

            ParamsFileBeanWrapper data = list.get(i);

            if (data.isSelected()) {

                int position;

                if (viewType == 18) {
                    position = i + defaultWrappers.size() + 2;
                } else if (viewType == 17) {
                    position = i + 1;
                } else {
                    position = i;
                }

                RecyclerView.ViewHolder tempHolder = recyclerView.findViewHolderForLayoutPosition(position);

                // If the computed position holds the divider, the loop stops, and any remaining
                // flags in that list stay as they are.
                if (tempHolder instanceof DividerViewHolder) {
                    TgLogger.debugFormat(TAG, "unSelectOthers > holder is not an instance of FileItemHolder, dismiss");
                    break;
                }

                // The flag is cleared before any rebind, so notifyItemChanged paints the row as
                // unselected.
                data.setSelected(false);
                list.set(i, data);

                fileHolder = (FileItemHolder) tempHolder;

                if (fileHolder != null) {
                    setItemSelected(fileHolder, false, true);
                } else {

                    // 数据源调整
                    notifyItemChanged(position);
                }
            }
        }
    }

    final class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    final class FileItemHolder extends RecyclerView.ViewHolder {

        private ImageView typeIcon;
        private TextView commentView;
        private SuperTextView nameView;
        private View backView;

        public FileItemHolder(View itemView) {
            super(itemView);

            typeIcon = (ImageView) itemView.findViewById(R.id.item_type_icon);
            commentView = (TextView) itemView.findViewById(R.id.drag_load_item_comment);
            nameView = (SuperTextView) itemView.findViewById(R.id.drag_load_stv_name);
            backView = itemView.findViewById(R.id.drag_load_back_view);
        }
    }
}
