package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.melvivan.PadRig;
import com.melvivan.R;
import com.melvivan.activity.leprmsetting.LePrmSettingAty;
import com.melvivan.activity.leupgrade.PreUpgradeAty;
import com.melvivan.util.SettingStore;
import com.melvivan.utils.MyApplication;
import com.melvivan.utils.PreferenceHelper;
import com.solrira.controller.ControllerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SettingActivityTest.App.class)
public class SettingActivityTest {

    /** The app started as a new process, its Bluetooth permissions (normal ones at target 25) granted. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            try {
                PadRig.freshProcess(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    private static void touch(View bar, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(up);
    }

    private static String opened(SettingActivity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesAndSpeedBarStoreTheirValuesAndRowsOpenTheirScreens() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch moba = (Switch) screen.findViewById(R.id.moba_setting_switch);
        Switch guide = (Switch) screen.findViewById(R.id.dragv_guide_switch);
        Switch detect = (Switch) screen.findViewById(R.id.top_pkg_detect_switch);
        assertFalse(moba.isChecked());
        assertTrue(guide.isChecked() && detect.isChecked());

        screen.findViewById(R.id.moba_setting).performClick();
        assertTrue(moba.isChecked());
        assertTrue(screen.getSharedPreferences("SharedPreUtil", Context.MODE_PRIVATE).getBoolean("mobaProtect", false));
        screen.findViewById(R.id.dragv_guide_switch_box).performClick();
        assertFalse(guide.isChecked());
        assertEquals(true, SettingStore.getInstance(screen).getValue("dragv_guide_displayed", false));
        screen.findViewById(R.id.top_pkg_detect_switch_box).performClick();
        assertEquals(true, SettingStore.getInstance(screen).getValue("dos_dialog_skip", false));
        assertFalse(MyApplication.getInstance().topPackageDetectEnabled);

        View bar = screen.findViewById(R.id.mouse_speed_setting);
        touch(bar, bar.getWidth());
        assertEquals(10, PreferenceHelper.getInstance().getPointerSpeed());
        assertEquals(10, ControllerService.getControllerService().cursor().getMouseSpeed());
        touch(bar, 0);
        assertEquals(3, PreferenceHelper.getInstance().getPointerSpeed());
        assertEquals(3, ControllerService.getControllerService().cursor().getMouseSpeed());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.moba_setting_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.dragv_guide_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.top_pkg_detect_switch)).isChecked());
        assertEquals(LePrmSettingAty.class.getName(), opened(again, R.id.kmc_setting));
        LePrmSettingAty parameters = Robolectric.buildActivity(LePrmSettingAty.class).setup().get();
        assertEquals(parameters.getString(R.string.prm_no_device),
                ((TextView) parameters.findViewById(R.id.prm_info)).getText().toString());
        assertEquals(PreUpgradeAty.class.getName(), opened(again, R.id.updata_repair));
        assertEquals(FunctionKey.class.getName(), opened(again, R.id.key_setting));
    }
}
