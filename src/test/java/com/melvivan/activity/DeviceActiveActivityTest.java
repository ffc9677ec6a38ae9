package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvivan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceActiveActivityTest {

    /** Opens one teaching path from the activation screen and returns the web page it leads to. */
    private Intent openPath(DeviceActiveActivity activity, int row, int type) {
        Application app = RuntimeEnvironment.getApplication();
        activity.findViewById(row).performClick();
        Intent teach = shadowOf(app).getNextStartedActivity();
        assertEquals(ActiveDeviceTeach.class.getName(), teach.getComponent().getClassName());
        assertEquals(type, teach.getIntExtra("type", -1));
        ActiveDeviceTeach screen = Robolectric.buildActivity(ActiveDeviceTeach.class, teach).setup().get();
        RecyclerView steps = (RecyclerView) screen.findViewById(R.id.teach_list);
        steps.measure(0, 0);
        steps.layout(0, 0, 320, 2000);
        int last = steps.getAdapter().getItemCount() - 1;
        assertEquals(View.GONE, steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_show_more).getVisibility());
        // the first step opens the developer settings
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        steps.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.click_show_more).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Robolectric.buildActivity(WebActivity.class, web).setup();
        return web;
    }

    @Test
    public void bothTeachingPathsLeadToTheirHelpPages() {
        DeviceActiveActivity activity = Robolectric.buildActivity(DeviceActiveActivity.class).setup().get();
        Intent phone = openPath(activity, R.id.read_use_noRoot, 0);
        assertEquals(2, phone.getIntExtra("type", -1));
        assertTrue(phone.getStringExtra("webUrl").endsWith("/noroot/"));
        Intent pc = openPath(activity, R.id.pc_active_device, 1);
        assertEquals(1, pc.getIntExtra("type", -1));
        assertTrue(pc.getStringExtra("webUrl").endsWith("/pcnoroot/"));
    }

    @Test
    public void aRecycledFirstStepRowNoLongerOpensDeveloperSettings() {
        Application app = RuntimeEnvironment.getApplication();
        java.util.List<com.melvivan.bean.DeviceActiveTeachBean> steps = new java.util.ArrayList<>();
        steps.add(new com.melvivan.bean.DeviceActiveTeachBean(2, "one"));
        steps.add(new com.melvivan.bean.DeviceActiveTeachBean(2, "two"));
        com.melvivan.adapter.TeachActiveApt adapter = new com.melvivan.adapter.TeachActiveApt(app, steps);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(app), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        org.junit.Assert.assertNull(shadowOf(app).getNextStartedActivity());
    }
}
