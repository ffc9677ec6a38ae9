package com.melvivan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.TeachActiveApt;
import com.melvivan.bean.DeviceActiveTeachBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Step-by-step activation guide. Extra "type": 0 activates on the phone without root, 1 from a
 * PC. The first step opens the developer settings, the last one the web help of its path.
 */
public class ActiveDeviceTeach extends RightInLeftOutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_device_teach);
        boolean fromPc = getIntent().getIntExtra("type", 0) == 1;
        ((TextView) findViewById(R.id.teach_title)).setText(fromPc ? R.string.teach_title_pc : R.string.teach_title_phone);
        // TeachActiveApt opens the PC page for steps of type 1 and the phone page otherwise
        int beanType = fromPc ? 1 : 2;
        List<DeviceActiveTeachBean> steps = new ArrayList<>();
        for (String step : getResources().getStringArray(fromPc ? R.array.teach_steps_pc : R.array.teach_steps_phone)) {
            steps.add(new DeviceActiveTeachBean(beanType, step));
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.teach_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new TeachActiveApt(this, steps));
    }

    public void mapback(View view) {
        finish();
    }
}
