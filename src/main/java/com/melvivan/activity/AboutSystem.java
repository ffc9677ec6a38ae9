package com.melvivan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.util.SystemUtils;

/**
 * About: this app's name and version, and the device it runs on.
 */
public class AboutSystem extends RightInLeftOutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_system);
        ((TextView) findViewById(R.id.about_app_info)).setText(SystemUtils.getAppInfo(this));
        ((TextView) findViewById(R.id.about_device_info)).setText(SystemUtils.getDeviceInfo());
    }

    public void goBack(View view) {
        finish();
    }
}
