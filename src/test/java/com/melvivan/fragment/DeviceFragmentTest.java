package com.melvivan.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.DeviceAdapter;
import com.melvivan.bean.Hiddevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    private static DeviceFragment page(Hiddevice device) {
        DeviceFragment fragment = new DeviceFragment();
        fragment.device = device;
        return fragment;
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void devicePagesShowNameVersionAndSerialAndFollowTheList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        pager.setId(R.id.connection_result);
        host.setContentView(pager);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(page(new Hiddevice("Pro N", "SN-0001", "1.3", "AA:BB:CC:00:00:01")));
        pages.add(page(new Hiddevice(null, null, null, "AA:BB:CC:00:00:02")));
        DeviceAdapter adapter = new DeviceAdapter(host.getSupportFragmentManager(), pages);
        pager.setAdapter(adapter);
        ShadowLooper.idleMainLooper();
        assertEquals("Pro N", text(pages.get(0), R.id.frg_connection_devicename));
        assertEquals("1.3", text(pages.get(0), R.id.frg_connection_version));
        assertEquals("SN-0001", text(pages.get(0), R.id.frg_connection_serno));
        assertEquals("未命名", text(pages.get(1), R.id.frg_connection_devicename));
        assertEquals("", text(pages.get(1), R.id.frg_connection_serno));

        // a pad that goes away takes its page with it
        pages.remove(0);
        adapter.notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getAdapter().getCount());
    }
}
