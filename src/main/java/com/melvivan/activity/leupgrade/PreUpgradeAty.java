package com.melvivan.activity.leupgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.activity.RightInLeftOutActivity;
import com.melvivan.util.FilePaths;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.i.SingleBleDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Firmware repair: lists the local firmware images (FilePaths.FIRMWARE_DIR/<chip id>/data.bin).
 * Choosing one switches a connected single-chip pad to its boot image, as the home screen's update
 * does, then SglLeUpgradeAty finds the boot device and writes the image. A pad already stuck in
 * boot mode is found the same way.
 */
public class PreUpgradeAty extends RightInLeftOutActivity implements AdapterView.OnItemClickListener {
    private final List<String> chipIds = new ArrayList<>();
    private final Handler handler = new Handler();

    public static void start(Context context) {
        context.startActivity(new Intent(context, PreUpgradeAty.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_upgrade);
        String[] dirs = new File(FilePaths.FIRMWARE_DIR).list();
        if (dirs != null) {
            for (String dir : dirs) {
                if (new File(FilePaths.FIRMWARE_DIR + dir + "/data.bin").exists()) {
                    chipIds.add(dir);
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.firmware_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, chipIds));
        list.setOnItemClickListener(this);
        if (chipIds.isEmpty()) {
            ((TextView) findViewById(R.id.firmware_empty)).setText(R.string.upgrade_no_firmware);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final String binPath = FilePaths.FIRMWARE_DIR + chipIds.get(position) + "/data.bin";
        List<MelvivanDevice> devices = ControllerService.getControllerService().getMelvivanDevices();
        if (devices != null) {
            for (MelvivanDevice device : devices) {
                if (device instanceof SingleBleDevice) {
                    ((SingleBleDevice) device).changeToImgA();
                    break;
                }
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SglLeUpgradeAty.start(PreUpgradeAty.this, binPath);
                finish();
            }
        }, 300);
    }

    public void goBack(View view) {
        finish();
    }
}
