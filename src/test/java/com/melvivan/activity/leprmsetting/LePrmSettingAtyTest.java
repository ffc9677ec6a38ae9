package com.melvivan.activity.leprmsetting;

import static com.melvivan.PadRig.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.activity.SettingActivity;
import com.melvivan.activity.SettingActivityTest;
import com.solrira.controller.ControllerService;
import com.solrira.i.SingleBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.gamepad.Gamepad;

@RunWith(RobolectricTestRunner.class)
@Config(application = SettingActivityTest.App.class)
public class LePrmSettingAtyTest {

    private static String text(LePrmSettingAty screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheConnectedPadsParametersAndSetsNewOnes() throws Exception {
        Gamepad pad = Gamepad.turnOn(RuntimeEnvironment.getApplication(), "HJ kmax     ", "00:11:22:33:44:99");
        ControllerService service = ControllerService.getControllerService();
        await(() -> pad.isLinked() && service.getControllerCount() == 1);
        SingleBleDevice device = (SingleBleDevice) service.getMelvivanDevices().get(0);
        await(() -> device.getConnectionParamInfo().current != null);   // the app's own check on connecting

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.kmc_setting).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        LePrmSettingAty screen = Robolectric.buildActivity(LePrmSettingAty.class, opened).setup().get();
        await(() -> "100".equals(text(screen, R.id.prm_timeout)));
        assertEquals("8", text(screen, R.id.prm_min));
        assertEquals("10", text(screen, R.id.prm_max));
        assertEquals("0", text(screen, R.id.prm_delay));

        int[] ids = {R.id.prm_min, R.id.prm_max, R.id.prm_delay, R.id.prm_timeout};
        String[] values = {"12", "16", "2", "200"};
        for (int i = 0; i < 4; i++) ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        screen.findViewById(R.id.prm_set).performClick();
        await(() -> text(screen, R.id.prm_info).contains("current:[12, 16, 2, 200]"));
        assertArrayEquals(new int[]{12, 16, 2, 200}, pad.connectionParams());
        pad.turnOff(); // its radio would go on advertising into the next test
    }
}
