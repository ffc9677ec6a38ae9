package com.melvivan.gamehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.melvivan.R;
import com.melvivan.touch.TouchServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class AtyNoRootVerifyTest {
    @Rule
    public TouchServerRule server = new TouchServerRule();

    @Test
    public void reportsTheTouchServerFound() throws Exception {
        final ActivityController<AtyNoRootVerify> controller = Robolectric.buildActivity(AtyNoRootVerify.class).setup();
        final AtyNoRootVerify screen = controller.get();
        assertFalse(screen.isFinishing());
        server.startServer();
        assertTrue(TouchServerRule.idleUntil(() -> screen.isFinishing()));
        int result = shadowOf(screen).getResultCode();
        assertTrue(result == 555 || result == 550);
        controller.destroy();
    }

    @Test
    public void withoutTheServerItKeepsWaitingUntilTheUdpCheckSaysConnected() throws Exception {
        ActivityController<AtyNoRootVerify> controller = Robolectric.buildActivity(AtyNoRootVerify.class).setup();
        final AtyNoRootVerify screen = controller.get();
        ImageView frame = (ImageView) screen.findViewById(R.id.activity_map_set_img);
        int first = shadowOf(frame.getDrawable()).getCreatedFromResId();
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNotEquals(first, shadowOf(frame.getDrawable()).getCreatedFromResId());

        byte[] one = "1".getBytes("UTF-8");
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(one, one.length, InetAddress.getLoopbackAddress(), 55101));
        }
        assertTrue(TouchServerRule.idleUntil(() -> screen.isFinishing()));
        assertEquals(555, shadowOf(screen).getResultCode());
        controller.destroy();
    }
}
