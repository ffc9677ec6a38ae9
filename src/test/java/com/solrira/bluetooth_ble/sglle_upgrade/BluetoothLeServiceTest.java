package com.solrira.bluetooth_ble.sglle_upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import standin.gamepad.Gamepad;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    @Test
    public void connectsADeviceAndReportsItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        assertSame(service, BluetoothLeService.getInstance());
        assertFalse(service.connect("not an address"));
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_BLE, "00:11:22:33:44:88");

        assertTrue(service.connect("C0:11:22:33:44:88"));
        Intent discovered = null;
        for (long end = System.currentTimeMillis() + 5000; discovered == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(i.getAction())) discovered = i;
            }
        }
        assertEquals(0, discovered.getIntExtra(BluetoothLeService.EXTRA_STATUS, -1));
        List<BluetoothGattService> services = service.getSupportedGattServices();
        assertEquals(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"), services.get(0).getUuid());
        service.disconnect();
        service.close();
        pad.turnOff();
    }
}
