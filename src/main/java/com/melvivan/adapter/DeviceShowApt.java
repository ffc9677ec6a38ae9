/*
 * Shows icons for up to four devices. For each device it picks a connected or not-connected
 * picture based on a controller type derived from the device name. With no devices, the list shows
 * a single text row instead. getItemCount caps the row count, and getItemViewType switches between
 * the device layout and the text layout.
 */
package com.melvivan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvivan.R;
import com.melvivan.bean.MelvivanDeviceBean;
import com.melvivan.utils.BitmapUtils;
import com.solrira.utils.DeviceNameUtils;
import com.zhy.autolayout.c.b;

import java.util.List;

public class DeviceShowApt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MelvivanDeviceBean> devices;
    public DeviceShowApt(Context context, List<MelvivanDeviceBean> devices){
        this.context = context;
        this.devices = devices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType){
            case 1:
                viewHolder = new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.device_show_apt, parent, false));
                break;
            default:
                viewHolder = new TextHolder(LayoutInflater.from(context).inflate(R.layout.recycle_text_holder_layout, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceHolder){
            DeviceHolder deviceHolder = (DeviceHolder) holder;
            // The device name is first mapped with getHidName, and that result is what
            // getControllerTypeByName classifies.
            String name = DeviceNameUtils.getHidName(devices.get(position).getName());
            int type= DeviceNameUtils.getControllerTypeByName(name);
            //连接
            if(devices.get(position).getConnect()){
                if(type == 2) {
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.hand_connect));
                }else if(type==1){
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.mouse_connect));
                }else if(type==3){
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.mouse_connect));
                }else if(type==4){
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.hand_connect));
                }else{
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.hand_connect));
                }
            }else {//未连接
                // Not connected: types 1 and 3 use mouse_show; every other type uses hand_show.
                if(type == 2) {
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.hand_show));
                }else if(type==1){
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.mouse_show));
                }else if(type==3){
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.mouse_show));
                }else {
                    deviceHolder.iconView.setImageBitmap(BitmapUtils.getBitmap(context, R.drawable.hand_show));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty: type 2 (the text row) when empty,
        // otherwise type 1 for every row.
        return devices.size() == 0 ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // At most four rows are shown: 0 devices give 1 placeholder row, 3 give 3, and 6 give 4,
        // so devices past index 3 never appear.
        return devices.size() <= 4 ? devices.size() == 0 ? 1 : devices.size() : 4;
    }

    public class DeviceHolder extends RecyclerView.ViewHolder{
        private final ImageView iconView;

        public DeviceHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
            iconView = (ImageView) itemView.findViewById(R.id.add_img);
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder{

        /**
         * Binds nothing; the inflated layout is shown as it is.
         */
        public TextHolder(View itemView) {
            super(itemView);
            b.a(itemView, 3);
        }
    }
}
