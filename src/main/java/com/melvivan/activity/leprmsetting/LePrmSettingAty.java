package com.melvivan.activity.leprmsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.activity.RightInLeftOutActivity;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.i.SingleBleDevice;

import java.util.List;

/**
 * BLE connection parameters of the connected single-chip pad: reads them (min and max interval,
 * latency, supervision timeout) and sets new ones. Both calls wait for the pad, so they run off
 * the main thread.
 */
public class LePrmSettingAty extends RightInLeftOutActivity {
    private SingleBleDevice device;
    private EditText[] fields;
    private EditText libDelayEdit;
    private TextView infoText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LePrmSettingAty.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_le_prm_setting);
        fields = new EditText[]{(EditText) findViewById(R.id.prm_min), (EditText) findViewById(R.id.prm_max),
                (EditText) findViewById(R.id.prm_delay), (EditText) findViewById(R.id.prm_timeout)};
        libDelayEdit = (EditText) findViewById(R.id.prm_lib_delay);
        infoText = (TextView) findViewById(R.id.prm_info);
        List<MelvivanDevice> devices = ControllerService.getControllerService().getMelvivanDevices();
        if (devices != null) {
            for (MelvivanDevice d : devices) {
                if (d instanceof SingleBleDevice) {
                    device = (SingleBleDevice) d;
                    break;
                }
            }
        }
        if (device == null) {
            infoText.setText(R.string.prm_no_device);
        } else {
            read(null);
        }
    }

    public void read(View view) {
        if (device == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                show(device.requestParam());
            }
        }).start();
    }

    public void set(View view) {
        if (device == null) {
            return;
        }
        final int[] p = new int[5];
        try {
            for (int i = 0; i < 4; i++) {
                p[i] = Integer.parseInt(fields[i].getText().toString().trim());
            }
            p[4] = Integer.parseInt(libDelayEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.prm_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                show(device.setParam(p[0], p[1], p[2], p[3], p[4]));
            }
        }).start();
    }

    private void show(final int[] param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (param == null) {
                    Toast.makeText(LePrmSettingAty.this, R.string.prm_failed, Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < fields.length && i < param.length; i++) {
                        fields[i].setText(String.valueOf(param[i]));
                    }
                }
                infoText.setText(device.getConnectionParamInfo().getInfo());
            }
        });
    }

    public void goBack(View view) {
        finish();
    }
}
