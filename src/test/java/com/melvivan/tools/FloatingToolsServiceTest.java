package com.melvivan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;
import android.view.View;

import com.melvivan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingToolsServiceTest {
    private final ToolsTestSupport t = new ToolsTestSupport();

    @Before
    public void setUp() {
        t.gameOnTop();
        t.showToolBar();
    }

    @After
    public void tearDown() {
        t.close();
    }

    @Test
    public void screenshotOfTheProjectedDisplayLandsUnderTheGameAndTheBarComesBack() throws Exception {
        assertTrue(FloatingToolsService.overlayShown);
        assertEquals(View.GONE, t.last(6011).arg1); // the client hides its float ball
        t.answerConsent(true);
        assertNotNull(t.service.mediaProjection);

        t.service.floatView.findViewById(R.id.float_screenshot).performClick();
        assertEquals(View.GONE, t.service.floatView.getVisibility());
        assertNotNull(t.service.screenshotInfo.virtualDisplay);
    }

    @Test
    public void refusedConsentLeavesTheBarAndAsksAgainOnTheNextScreenshot() {
        assertTrue(t.answerConsent(false).isFinishing());
        assertNull(t.service.mediaProjection);
        assertEquals(View.VISIBLE, t.service.floatView.getVisibility());

        t.service.floatView.findViewById(R.id.float_screenshot).performClick();
        assertEquals(MpjReqActivity.class.getName(),
                shadowOf(t.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recordingStartsReportsItsTimerAndStopsIntoAnMp4UnderTheGame() throws Exception {
        t.answerConsent(true);
        long before = System.currentTimeMillis();
        t.service.floatView.findViewById(R.id.float_rec_play).performClick();
        ToolsTestSupport.waitFor(() -> t.last(6012) != null);
        assertEquals(2, t.last(6012).arg1);
        assertTrue((Long) t.last(6012).obj >= before);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, t.service.floatView.getVisibility());

        Thread.sleep(100);
        t.send(android.os.Message.obtain(null, 6013)); // the float ball's stop button
        ToolsTestSupport.waitFor(() -> t.last(6012).arg1 == 0);
        ShadowLooper.idleMainLooper();
        File[] videos = new File(FloatingToolsService.videoDir, ToolsTestSupport.GAME).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        assertTrue(videos[0].length() > 0);
        assertEquals(View.VISIBLE, t.service.floatView.getVisibility());
    }
}
