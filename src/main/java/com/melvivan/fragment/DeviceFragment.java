/*
 * Shows a device's name, firmware version and serial number in three text views. The caller must
 * set the public device field before the view is created. A null device, or a null name, shows a
 * fixed placeholder name. A null version or serial number shows an empty string.
 */
package com.melvivan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvivan.R;
import com.solrira.i.MelvivanDevice;

public class DeviceFragment extends Fragment{
    private View rootView;
    public MelvivanDevice device;
    private TextView nameView;
    private TextView versionView;
    private TextView serialView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.frg_connection,null,true);
        com.zhy.autolayout.c.b.a(rootView, 3);
        getArguments();
        nameView=(TextView)rootView.findViewById(R.id.frg_connection_devicename);
        versionView=(TextView)rootView.findViewById(R.id.frg_connection_version);
        serialView=(TextView)rootView.findViewById(R.id.frg_connection_serno);
        // device is read only while the view is created, so setting it afterwards does not update
        // the text.
        if (device!=null){
            String name=device.getName();
            if (name!=null){
                nameView.setText(name);
            }else{
                // This is the same placeholder used below when there is no device at all.
                nameView.setText("未命名");
            }
            String version=device.getFirewareVersion();
            if (version!=null){
                versionView.setText(version);
            }else{
                versionView.setText("");
            }
            String serial=device.getSerizeNo();
            if (serial!=null){
                serialView.setText(serial);
            }else{
                serialView.setText("");
            }
        }else{
            nameView.setText("未命名");
            versionView.setText("");
            serialView.setText("");
        }
        return rootView;
    }
}
