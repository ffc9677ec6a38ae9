package com.melvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvivan.R;
import com.melvivan.utils.BitmapUtils;

/**
 * Two rows that both open ActiveDeviceTeach and differ only in the "type" extra: 0 for the no-root
 * row, 1 for the PC row.
 */
public class DeviceActiveActivity extends RightInLeftOutActivity implements View.OnClickListener {
    private RelativeLayout readNoRootLayout;
    private ImageView readNoRootImage;
    private RelativeLayout pcActiveLayout;
    private ImageView pcActiveImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_active);
        readNoRootLayout = (RelativeLayout) findViewById(R.id.read_use_noRoot);
        readNoRootImage = (ImageView) findViewById(R.id.read_use_noRoot_img);
        pcActiveLayout = (RelativeLayout) findViewById(R.id.pc_active_device);
        pcActiveImage = (ImageView) findViewById(R.id.pc_active_device_img);
        readNoRootImage.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.no_root_device));
        pcActiveImage.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.no_root_active));
        readNoRootLayout.setOnClickListener(this);
        pcActiveLayout.setOnClickListener(this);
    }

    public void mapback(View view) {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_use_noRoot:
                Intent intent1 = new Intent(DeviceActiveActivity.this, ActiveDeviceTeach.class);
                // ActiveDeviceTeach reads this value, so the 0 and 1 meanings must stay paired
                // with these two rows.
                intent1.putExtra("type", 0);
                startActivity(intent1);
                break;
            case R.id.pc_active_device:
                Intent intent2 = new Intent(DeviceActiveActivity.this, ActiveDeviceTeach.class);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Clears the view fields after destruction; nothing in this class reads them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pcActiveLayout = null;
        pcActiveImage = null;
        readNoRootLayout = null;
        readNoRootImage = null;
    }
}
