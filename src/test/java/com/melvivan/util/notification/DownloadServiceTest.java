package com.melvivan.util.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvivan.R;
import com.melvivan.util.FilePaths;
import com.melvivan.util.ServerAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(Notification n) {
        CharSequence text = n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }

    private static String waitForText(NotificationManager nm) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            String text = text(shadowOf(nm).getNotification(DownloadService.NOTIFICATION_ID));
            if (text != null) {
                return text;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void downloadsTheApkWithItsProgressInANotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        File folder = tmp.newFolder();
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        new File(folder, "up").mkdirs();
        Files.write(new File(folder, "up/app.apk").toPath(), apk);
        StandInServer server = StandInServer.start(folder);
        try {
            Intent intent = new Intent(app, DownloadService.class).putExtra("apkUrl", ServerAddress.at(80) + "/up/app.apk");
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            assertEquals(app.getString(R.string.download_apk_done), waitForText(nm));
            assertArrayEquals(apk, Files.readAllBytes(new File(FilePaths.MELVIVAN_ROOT, "update.apk").toPath()));

            // a file the server does not have ends in the failure notice
            intent.putExtra("apkUrl", ServerAddress.at(80) + "/up/none.apk");
            nm.cancelAll();
            Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 2);
            assertEquals(app.getString(R.string.download_apk_failed), waitForText(nm));
        } finally {
            server.stop();
        }
    }
}
