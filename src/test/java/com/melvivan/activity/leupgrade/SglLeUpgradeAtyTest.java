package com.melvivan.activity.leupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivan.R;
import com.solrira.bluetooth_ble.sglle_upgrade.BluetoothLeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SglLeUpgradeAtyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void upgradeScreenFindsTheBootDeviceConnectsAndWritesTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.setupService(BluetoothLeService.class);
        // image: header with the length in 4-byte words (12 words = 3 blocks), then data
        byte[] image = new byte[44];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        image[6] = 12;
        image[7] = 0;
        File bin = tmp.newFile("data.bin");
        Files.write(bin.toPath(), image);

        SglLeUpgradeAty.start(app, bin.getPath());
        Intent started = shadowOf(app).getNextStartedActivity();
        SglLeUpgradeAty screen = Robolectric.buildActivity(SglLeUpgradeAty.class, started).setup().get();
        idle(3100);
        BootDeviceStandIn boot = new BootDeviceStandIn("00:11:22:AA:BB:CC");
        boot.advertise();
        idle(10);
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_new_devices)).getAdapter().getCount());
        assertTrue(((TextView) screen.findViewById(R.id.tv_mlog)).getText().length() > 0);
        for (int i = 0; i < 50 && shadowOf(boot.device).getBluetoothGatts().isEmpty(); i++) Thread.sleep(20);
        boot.acceptConnection(app);
        idle(3100);
        assertTrue(screen.isFinishing());

        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(FwUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertTrue((update.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FwUpdateActivity writer = Robolectric.buildActivity(FwUpdateActivity.class, update).setup().get();
        idle(10);
        assertArrayEquals(Arrays.copyOfRange(image, 4, 12), boot.identity);
        assertArrayEquals(image, boot.image(image.length));
        assertEquals(app.getString(R.string.fw_update_done), ((TextView) writer.findViewById(R.id.fw_status)).getText().toString());
    }

    @Test
    public void noBootDeviceWithinTheScanEndsTheScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.setupService(BluetoothLeService.class);
        SglLeUpgradeAty screen = Robolectric.buildActivity(SglLeUpgradeAty.class,
                new Intent().putExtra("binpath", "/none")).setup().get();
        idle(3100);
        assertNotNull(shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback());
        idle(10100);
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }
}
