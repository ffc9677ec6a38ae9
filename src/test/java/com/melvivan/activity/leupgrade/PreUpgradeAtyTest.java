package com.melvivan.activity.leupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melvivan.PadRig;
import com.melvivan.R;
import com.melvivan.util.FilePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreUpgradeAtyTest {

    @Test
    public void aChosenLocalImageGoesToTheUpgradeScreen() throws Exception {
        PadRig.start();                                      // a pad left in boot mode: none connected
        File image = new File(FilePaths.FIRMWARE_DIR + "0A0B", "data.bin");
        assertTrue(image.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        assertTrue(new File(FilePaths.FIRMWARE_DIR + "empty").mkdirs());

        PreUpgradeAty screen = Robolectric.buildActivity(PreUpgradeAty.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.firmware_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SglLeUpgradeAty.class.getName(), next.getComponent().getClassName());
        assertEquals(image.getPath(), next.getStringExtra("binpath"));
        assertTrue(screen.isFinishing());
    }
}
