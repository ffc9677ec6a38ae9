/*
 * Shows saved parameter files in a RecyclerView as a single-choice list, where the user can select
 * one file or ask to delete it. setData wraps each bean in a ParamsFileBeanWrapper that holds its
 * selected flag, and onBindViewHolder paints each row from its wrapper and attaches the click
 * handlers. A row tap clears the flag on every other selected wrapper, marks the tapped one and
 * passes its bean to selectListener, while the remove button passes its bean to deleteListener.
 * The deleting flag blocks row taps and further delete requests from the first remove tap until
 * the caller calls resetDeleteFlag.
 */
package com.melvivan.drag.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coorchice.library.SuperTextView;
import com.melvivan.R;
import com.melvivan.drag.bean.ParamsFileBeanWrapper;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.util.TgLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigLoadSaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * One wrapper per bean, in the order setData received them; the selected flags live here so
     * that recycled rows can be repainted correctly.
     */
    public List<ParamsFileBeanWrapper> wrappers;
    /**
     * Set by the first remove tap made while a delete listener exists, and cleared only by
     * resetDeleteFlag; while it is true, row taps are ignored and further remove taps do nothing.
     */
    private AtomicBoolean deleting;
    public OnSelectListener selectListener;
    public OnDeleteListener deleteListener;

    /**
     * Read by the row click handler to find the holder of a previously selected row, so it must be
     * assigned before any row can be tapped.
     */
    public RecyclerView recyclerView;

    private static final String TAG = ConfigLoadSaveAdapter.class.getSimpleName();

    public interface OnSelectListener {
        void onItemSelected(ParamsFileBean bean);
    }

    public interface OnDeleteListener {
        void onDeleteClick(ParamsFileBean bean);
    }

    public ConfigLoadSaveAdapter(Context context, List<ParamsFileBean> data) {
        this.context = context;

        wrappers = new ArrayList<>();
        // No notify is needed here because no observer is attached yet; deleting is created only
        // after this call, which setData never reads.
        setData(data, false);

        deleting = new AtomicBoolean(false);
    }

    /**
     * Clears and refills the existing list rather than replacing it, so the reference stays the
     * same; null data leaves the list empty, and every wrapper starts unselected, so any earlier
     * selection is dropped.
     */
    public final void setData(List<ParamsFileBean> data, boolean notifyDataSetChanged) {

        if (wrappers.size() > 0) {
            wrappers.clear();
        }

        if (data != null) {

            for (ParamsFileBean bean : data) {
                wrappers.add(new ParamsFileBeanWrapper(bean, false));
            }
        }

        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        View view = LayoutInflater.from(context).inflate(R.layout.config_load_for_save_item_view, parent, false);
        holder = new ConfigLoadSaveHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

        ConfigLoadSaveHolder configLoadHolder = (ConfigLoadSaveHolder) holder;

        final ParamsFileBeanWrapper wrapper = wrappers.get(pos);

        // Device "1" gets the mouse icon and "0" the gamepad icon; any other value leaves whatever
        // icon the recycled view last showed.
        if (wrapper.getDevice().equals("1")) {
            configLoadHolder.typeIcon.setImageResource(R.drawable.selector_config_data_device_mouse);
        } else if (wrapper.getDevice().equals("0")) {
            configLoadHolder.typeIcon.setImageResource(R.drawable.selector_config_data_device_gamepad);
        }

        configLoadHolder.nameView.setText(wrapper.getTitle());

        // On bind the name color, background, remove button and the view selected state are all
        // set from the wrapper, so a recycled view does not keep a stale state.
        if (wrapper.isSelected()) {
            setItemSelected(configLoadHolder, true, true);
        } else {
            setItemSelected(configLoadHolder, false, true);
        }

        // The wrapper is stored as a tag so the handlers read the wrapper bound to the view at tap
        // time.
        configLoadHolder.removeButton.setTag(wrapper);
        configLoadHolder.itemView.setTag(wrapper);

        configLoadHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (deleteListener != null) {

                    // compareAndSet passes only the first tap; later taps are dropped until
                    // resetDeleteFlag clears the flag.
                    if (deleting.compareAndSet(false, true)) {

                        if (v.getTag() != null) {
                            final ParamsFileBeanWrapper tag = (ParamsFileBeanWrapper) v.getTag();
                            deleteListener.onDeleteClick(tag.getBean());
                        }
                    }
                }
            }
        });

        configLoadHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (deleting.get()) {
                    TgLogger.debugFormat(TAG, "itemView onClick > deleting processing, and dismissed.");
                } else {

                    ParamsFileBeanWrapper wrp = (ParamsFileBeanWrapper) v.getTag();
                    // indexOf returns -1 when the wrapper is no longer in the list, for example
                    // after setData has rebuilt it; such taps are only logged.
                    final int index = wrappers.indexOf(wrp);

                    if (-1 != index) {

                        // Clears every other selected wrapper: a visible row is repainted
                        // directly, and an off-screen row is rebound through notifyItemChanged,
                        // which reads the cleared flag. For example, if row 0 is selected and row
                        // 3 is tapped, row 0 is cleared and then row 3 is marked.
                        for (int i = 0; i < wrappers.size(); i++) {

                            ParamsFileBeanWrapper invalid = wrappers.get(i);

                            if (invalid.isSelected()) {

                                ConfigLoadSaveHolder holder = (ConfigLoadSaveHolder) recyclerView
                                        .findViewHolderForLayoutPosition(i);

                                if (holder != null) {
                                    setItemSelected(holder, false, true);
                                } else {

                                    // 数据源调整
                                    notifyItemChanged(i);
                                }

                                invalid.setSelected(false);
                                wrappers.set(i, invalid);
                            }
                        }

                        // configLoadHolder is the holder captured when this listener was bound,
                        // which is the row that was tapped.
                        setItemSelected(configLoadHolder, true, true);
                        wrp.setSelected(true);
                        wrappers.set(index, wrp);

                        if (selectListener != null) {
                            selectListener.onItemSelected(wrp.getBean());
                        }
                    } else {
                        TgLogger.debugFormat(TAG, "invalid itemView is clicked, and is dismissed.");
                    }

                }
            }
        });
    }

    /**
     * With setOthers true it also sets the selected state of the item view and the type icon.
     * Selected shows the focus background and the remove button; unselected removes the background
     * and hides the button as INVISIBLE, so the row keeps its layout space. The name colour comes
     * from the matching colour resource.
     */
    private void setItemSelected(ConfigLoadSaveHolder holder, boolean selected, boolean setOthers) {

        if (setOthers) {
            holder.itemView.setSelected(selected);
            holder.typeIcon.setSelected(selected);
        }

        int resId;

        if (selected) {

            resId = R.color.config_load_item_name_selected;
            holder.backView.setBackgroundResource(R.drawable.drag_view_focu_btn);

            holder.removeButton.setVisibility(View.VISIBLE);
        } else {

            resId = R.color.config_load_item_name_normal;
            holder.backView.setBackground(null);

            holder.removeButton.setVisibility(View.INVISIBLE);
        }

        holder.nameView.b(ContextCompat.getColor(context, resId));
    }

    @Override
    public int getItemCount() {
        return wrappers == null ? 0 : wrappers.size();
    }

    /**
     * The caller must call this once a delete request has been handled; otherwise row taps and
     * remove taps stay blocked.
     */
    public final void resetDeleteFlag() {
        TgLogger.infoFormat(TAG, "setDelFinishFlag > data size:%d.", wrappers.size());
        deleting.set(false);
    }

    final class ConfigLoadSaveHolder extends RecyclerView.ViewHolder {

        private ImageView removeButton, typeIcon;
        private SuperTextView nameView;
        private View backView;

        public ConfigLoadSaveHolder(View itemView) {
            super(itemView);

            typeIcon = (ImageView) itemView.findViewById(R.id.item_type_icon);
            nameView = (SuperTextView) itemView.findViewById(R.id.drag_load_stv_name);
            removeButton = (ImageView) itemView.findViewById(R.id.drag_load_iv_remove);
            backView = itemView.findViewById(R.id.drag_load_back_view);
        }
    }
}
