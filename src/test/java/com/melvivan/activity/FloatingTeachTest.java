package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvivan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatingTeachTest {

    private FloatingTeach open(int type) {
        return Robolectric.buildActivity(FloatingTeach.class,
                new Intent(RuntimeEnvironment.getApplication(), FloatingTeach.class).putExtra("type", type)).setup().get();
    }

    @Test
    public void overlayAndBluetoothPagesOpenTheirSettings() {
        Application app = RuntimeEnvironment.getApplication();
        FloatingTeach overlay = open(1);
        assertEquals(1, ((ViewPager) overlay.findViewById(R.id.vp_guide)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) overlay.findViewById(R.id.ll_dot)).getChildCount());
        Button button = (Button) overlay.findViewById(R.id.floating_button);
        assertEquals(app.getString(R.string.guideactivity_open_floating_window), button.getText().toString());
        button.performClick();
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:" + app.getPackageName(), permission.getDataString());
        assertTrue(overlay.isFinishing());

        FloatingTeach bluetooth = open(2);
        button = (Button) bluetooth.findViewById(R.id.floating_button);
        assertEquals(app.getString(R.string.floatingteach_device_interface), button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(bluetooth.isFinishing());
    }
}
