package com.melvivan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.melvivan.R;
import com.melvivan.touch.TouchServerRule;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.service.TouchService;
import com.melvivan.touch.ui.utils.HJTouchFileUtil;
import com.solrira.bluetooth_ble.utils.BluetoothLeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TouchServiceLauncherTest {
    static final String KEYS = "{\"keys\":[{\"keycode\":4,\"type\":1,\"x\":100,\"y\":150}]}";
    static final String MOUSE = "{\"mouse\":{\"centerX\":10,\"centerY\":20}}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithSdCardAndBluetoothHidHost() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the HID host profile answers at once: no pad connected to it
        BluetoothProfile hidHost = (BluetoothProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BluetoothProfile.class}, (proxy, method, args) ->
                        method.getReturnType() == List.class ? new ArrayList<>()
                                : method.getReturnType() == boolean.class ? (Object) false
                                : method.getReturnType() == int.class ? (Object) 0 : null);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(
                BluetoothLeUtils.getConstantsBluetoothProfileInputDevice(), hidHost);
    }

    private static ParamsFileBean layout(String resolution, String title, String params) {
        ParamsFileBean bean = new ParamsFileBean();
        bean.resolution = resolution;
        bean.device = "0";
        bean.title = title;
        bean.params = params;
        return bean;
    }

    /** Starts mapping as the home screen does (mode 1: the game is started elsewhere) and returns the service start. */
    private Intent startTouch(String pkg) throws Exception {
        TouchServerRule.startControllerService(app);
        Field instance = TouchServiceLauncher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TouchServiceLauncher.getInstance(app, new Handler(Looper.getMainLooper())).startTouch(pkg, 320, 470, 1);
        long end = System.currentTimeMillis() + 10000;
        Intent started;
        while (((started = shadowOf(app).getNextStartedService()) == null
                || !TouchService.class.getName().equals(started.getComponent().getClassName()))
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(started);
        ShadowLooper.idleMainLooper();
        return started;
    }

    @Test
    public void savedLayoutComesFirst() throws Exception {
        HJTouchFileUtil.writeParams2SD("com.example.saved", true, Arrays.asList(layout("320*470", "Mine", KEYS)));
        HJTouchFileUtil.writeParams2SD("com.example.saved", false, Arrays.asList(layout("320*470", "Preset", MOUSE)));
        Intent intent = startTouch("com.example.saved");
        assertEquals(KEYS, intent.getStringExtra("params"));
        assertEquals("Mine", intent.getStringExtra("title"));
        assertEquals(true, intent.getBooleanExtra("define", false));
        assertEquals(true, intent.getBooleanExtra("enable", false));
        assertEquals("com.example.saved", intent.getStringExtra("gamepck"));
    }

    @Test
    public void withoutMouseThePadPresetOfTheScreenIsTaken() throws Exception {
        HJTouchFileUtil.writeParams2SD("com.example.preset", false, Arrays.asList(
                layout("1920*1080", "Other screen", KEYS), layout("470*320", "Mouse", MOUSE), layout("470*320", "Pad", KEYS)));
        Intent intent = startTouch("com.example.preset");
        assertEquals("Pad", intent.getStringExtra("title"));
        assertEquals(false, intent.getBooleanExtra("define", true));
    }

    @Test
    public void noLayoutFileStartsEmptyMappingAndSaysSo() throws Exception {
        Intent intent = startTouch("com.example.none");
        assertEquals("", intent.getStringExtra("params"));
        assertEquals(true, intent.getBooleanExtra("enable", false));
        assertEquals(app.getString(R.string.toast_not_found_touch_data), ShadowToast.getTextOfLatestToast());
    }
}
