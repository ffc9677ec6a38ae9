package com.melvivan.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvivan.R;
import com.melvivan.bean.MelvivanDeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceShowAptTest {

    private static MelvivanDeviceBean bean(String name, boolean connected) {
        MelvivanDeviceBean bean = new MelvivanDeviceBean();
        bean.setName(name);
        bean.setConnect(connected);
        return bean;
    }

    /** The colour of the icon shown for the row (each placeholder icon is one solid colour). */
    private static int icon(DeviceShowApt adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        ImageView view = (ImageView) holder.itemView.findViewById(R.id.add_img);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static void assertColour(String hex, int actual) {
        int expected = Color.parseColor(hex);
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 9
                && Math.abs(Color.green(expected) - Color.green(actual)) < 9
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 9);
    }

    @Test
    public void aMouseShowsAsAMouseAndAPadAsAPadConnectedOrNot() {
        List<MelvivanDeviceBean> beans = new ArrayList<>();
        beans.add(bean("MelviVan M2", true));
        beans.add(bean("MelviVan Pro", true));
        beans.add(bean("MelviVan M2", false));
        beans.add(bean("MelviVan Pro", false));
        beans.add(bean("MelviVan Pro", false));
        DeviceShowApt adapter = new DeviceShowApt(RuntimeEnvironment.getApplication(), beans);
        assertEquals(4, adapter.getItemCount());
        assertColour("#1E88E5", icon(adapter, 0)); // mouse_connect
        assertColour("#43A047", icon(adapter, 1)); // hand_connect
        assertColour("#90CAF9", icon(adapter, 2)); // mouse_show
        assertColour("#A5D6A7", icon(adapter, 3)); // hand_show
    }
}
