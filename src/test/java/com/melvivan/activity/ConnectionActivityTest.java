package com.melvivan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.fragment.DeviceFragment;
import com.melvivan.utils.HomeApp;
import com.melvivan.utils.MyApplication;
import com.solrira.controller.ControllerService;
import com.solrira.controller.PadEvents;
import com.solrira.i.MelvivanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.gamepad.Gamepad;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
public class ConnectionActivityTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void devicePagesShowEachConnectedPadsNameVersionAndSerial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ControllerService service = MyApplication.getInstance().controllerService;
        final ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.connection_result);
        final View none = activity.findViewById(R.id.connection_noconnection);
        assertEquals(View.VISIBLE, none.getVisibility());

        final Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        PadEvents.await(() -> pad.isLinked() && pager.getAdapter().getCount() == 1
                && ((DeviceFragment) ((com.melvivan.adapter.DeviceAdapter) pager.getAdapter()).getItem(0)).getView() != null);
        Fragment page = ((com.melvivan.adapter.DeviceAdapter) pager.getAdapter()).getItem(0);
        MelvivanDevice device = service.getMelvivanDevices().get(0);
        assertEquals(Gamepad.PAD_SPP, text(page.getView(), R.id.frg_connection_devicename));
        assertEquals(device.getFirewareVersion(), text(page.getView(), R.id.frg_connection_version));
        assertEquals(device.getSerizeNo(), text(page.getView(), R.id.frg_connection_serno));
        assertEquals(16, device.getSerizeNo().length());
        assertEquals(View.INVISIBLE, none.getVisibility());

        pad.turnOff();
        PadEvents.await(() -> pager.getAdapter().getCount() == 0 && none.getVisibility() == View.VISIBLE);
    }
}
