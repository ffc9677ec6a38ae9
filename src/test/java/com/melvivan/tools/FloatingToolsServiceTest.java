package com.melvivan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.melvivan.R;
import com.melvivan.touch.service.TouchService;
import com.solrira.constants.KeyCode;
import com.solrira.controller.ControllerService;
import com.solrira.listener.ControllerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DisplayFrameReader.class)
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
        // the system mirrors the game into the screenshot display
        assertNotNull(t.service.screenshotInfo.virtualDisplay);
        Bitmap screen = Bitmap.createBitmap(t.service.screenshotInfo.imageReader.getWidth(),
                t.service.screenshotInfo.imageReader.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.GREEN);
        DisplayFrameReader.frame = screen;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        File[] shots = new File(FloatingToolsService.imageDir, ToolsTestSupport.GAME).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("src_.*\\.png"));
        byte[] bytes = java.nio.file.Files.readAllBytes(shots[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int px = png.getPixel(png.getWidth() / 2, png.getHeight() / 2);
        assertTrue(Color.green(px) > 250 && Color.red(px) < 5 && Color.blue(px) < 5);
        assertEquals(View.VISIBLE, t.service.floatView.getVisibility());
        assertEquals(View.VISIBLE, t.last(6011).arg1);
        assertEquals(1, t.last(6011).arg2);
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
    public void padSpecialKeysTakeTheScreenshotAndStartAndStopTheRecording() throws Exception {
        t.answerConsent(true);
        // the touch service relays the pad's keys, as GameHouseBegin starts it
        Intent touch = new Intent(t.app, TouchService.class).putExtra("enable", false);
        ServiceController<TouchService> touchService = Robolectric.buildService(TouchService.class, touch)
                .create().startCommand(0, 1);
        ControllerListener pad = ControllerService.getControllerService().getListener();
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJFUNCBTN_1, 0, 2);
        assertEquals(View.GONE, t.service.floatView.getVisibility());
        assertNotNull(t.service.screenshotInfo.virtualDisplay);
        t.send(android.os.Message.obtain(null, 5242)); // the capture is called off: the bar comes back
        assertNull(t.service.screenshotInfo.virtualDisplay);
        assertEquals(View.VISIBLE, t.service.floatView.getVisibility());

        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJFUNCBTN_2, 0, 2);
        ToolsTestSupport.waitFor(() -> t.last(6012) != null);
        assertEquals(2, t.last(6012).arg1);
        assertTrue(!t.service.floatView.findViewById(R.id.float_screenshot).isEnabled());
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJFUNCBTN_2, 0, 2);
        ToolsTestSupport.waitFor(() -> t.last(6012).arg1 == 0);
        ShadowLooper.idleMainLooper();
        assertTrue(t.service.floatView.findViewById(R.id.float_screenshot).isEnabled());

        t.close(); // the home screen lets the tools go: a pad key then asks for nothing
        shadowOf(t.app).clearNextStartedActivities();
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJFUNCBTN_1, 0, 2);
        assertNull(shadowOf(t.app).getNextStartedActivity());
        touchService.destroy();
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

    @Test
    public void aCaptureWithoutAFrameStillBringsTheBarBack() {
        t.answerConsent(true);
        t.service.floatView.findViewById(R.id.float_screenshot).performClick();
        DisplayFrameReader.frame = null;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(new File(FloatingToolsService.imageDir, ToolsTestSupport.GAME).listFiles());
        assertEquals(View.VISIBLE, t.service.floatView.getVisibility());
        assertEquals(View.VISIBLE, t.last(6011).arg1);
    }

    @Test
    public void recordingNeedsTheGameInFrontAndAConsent() {
        t.send(android.os.Message.obtain(null, 6050, "com.example.other"));
        t.service.floatView.findViewById(R.id.float_rec_play).performClick();
        assertEquals(t.app.getString(R.string.video_record_only_support_inner_started_game),
                ShadowToast.getTextOfLatestToast());

        t.send(android.os.Message.obtain(null, 6050, ToolsTestSupport.GAME));
        t.answerConsent(false);
        t.service.floatView.findViewById(R.id.float_rec_play).performClick();
        assertEquals(MpjReqActivity.class.getName(),
                shadowOf(t.app).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertNull(t.last(6012));
        assertEquals(0, new File(FloatingToolsService.videoDir, ToolsTestSupport.GAME).list().length);
    }

    @Test
    public void theMediaCenterHandleDragsTheBarAndATapOpensTheMediaCenter() {
        shadowOf(t.app).clearNextStartedActivities();
        View handle = t.service.floatView.findViewById(R.id.float_rec_media_center);
        long now = System.currentTimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 400, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 400, 0));
        View bar = t.service.floatView;
        assertEquals(300 - (bar.getMeasuredWidth() - bar.getMeasuredHeight() / 2), t.service.layoutParams.x);
        assertEquals(400 - bar.getMeasuredHeight() / 2, t.service.layoutParams.y);
        assertNull(shadowOf(t.app).getNextStartedActivity());

        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 302, 401, 0));
        assertEquals(MediaCenterActivity.class.getName(),
                shadowOf(t.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBarComesBackWhenTheHomeScreenLeftWithoutClosingItAndReturns() {
        t.controller.unbind().destroy(); // the home screen's onDestroy only unbinds
        android.compat.Compatibility.clearOverrides();
        t.showToolBar();
        assertNotNull(t.service.floatView.getParent());
    }

    @Test
    public void exitRemovesTheBarAndTheBallComesBack() {
        t.service.floatView.findViewById(R.id.float_rec_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(FloatingToolsService.overlayShown);
        assertNull(t.service.floatView.getParent());
        assertEquals(View.VISIBLE, t.last(6011).arg1);
        assertEquals(2, t.last(6011).arg2);
    }
}
