package com.melvivan.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvivan.bean.FirmwareBean;
import com.melvivan.util.FilePaths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdaterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void put(File folder, String path, byte[] data) throws Exception {
        File f = new File(folder, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private void fetch(File folder) throws Exception {
        StandInServer server = StandInServer.start(folder);
        try {
            new FirmwareUpdater(RuntimeEnvironment.getApplication()).getNetFirmwareInfo.run();
        } finally {
            server.stop();
        }
    }

    @Test
    public void firmwareInfoIsFetchedAndComparedWithTheDevice() throws Exception {
        File folder = tmp.newFolder();
        byte[] image = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        put(folder, "firmware/firmware.json",
                "[{\"ic\":26,\"version\":\"1.3\",\"file\":\"firmware/1a/data.bin\"}]".getBytes(StandardCharsets.UTF_8));
        put(folder, "firmware/1a/data.bin", image);
        assertNull(FirmwareUpdater.readFirmwareInfo(26));
        fetch(folder);
        FirmwareBean bean = FirmwareUpdater.readFirmwareInfo(26);
        assertEquals("1.3", bean.getVersion());
        assertArrayEquals(image, Files.readAllBytes(new File(FilePaths.FIRMWARE_DIR + "1a/data.bin").toPath()));
        assertTrue(FirmwareUpdater.isNewerVersion(bean.getVersion(), "1.2"));
        assertFalse(FirmwareUpdater.isNewerVersion(bean.getVersion(), "1.3"));

        // a newer server image replaces the kept one; an older listing leaves it
        put(folder, "firmware/firmware.json",
                "[{\"ic\":26,\"version\":\"1.10\",\"file\":\"firmware/1a/data.bin\"}]".getBytes(StandardCharsets.UTF_8));
        fetch(folder);
        assertEquals("1.10", FirmwareUpdater.readFirmwareInfo(26).getVersion());
        put(folder, "firmware/firmware.json",
                "[{\"ic\":26,\"version\":\"1.9\",\"file\":\"firmware/1a/data.bin\"}]".getBytes(StandardCharsets.UTF_8));
        fetch(folder);
        assertEquals("1.10", FirmwareUpdater.readFirmwareInfo(26).getVersion());
    }

    @Test
    public void aMissingImageOnTheServerKeepsNothing() throws Exception {
        File folder = tmp.newFolder();
        put(folder, "firmware/firmware.json",
                "[{\"ic\":27,\"version\":\"2.0\",\"file\":\"firmware/1b/data.bin\"}]".getBytes(StandardCharsets.UTF_8));
        fetch(folder);
        assertNull(FirmwareUpdater.readFirmwareInfo(27));
    }
}
