package com.melvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.gamehouse.GameHouseBegin;
import com.melvivan.util.FilePaths;
import com.melvivan.utils.HomeApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import standin.gamepad.Gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app as the launcher starts it, with the stand-in server and a pad
 * stand-in, through the first-run guide and the overlay teaching page to the home screen; prints what
 * the home screen shows and writes target/home-screen.png. The server runs before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    private StandInServer server;

    private Gamepad pad;

    @After
    public void stop() throws Exception {
        if (pad != null) pad.turnOff();
        if (server != null) server.stop();
        HomeApp.endProcess();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The texts the screen shows, in order. */
    static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static byte[] readAll(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    @Test
    public void firstRunGuideThenOverlayTeachingThenHome() throws Exception {
        server = StandInServer.start(Files.createTempDirectory("server").toFile());
        File ini = new File(server.folder, "gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini");
        ini.getParentFile().mkdirs();
        Files.write(ini.toPath(), "; games\n[huiwan]\nversion=2\ngame1=com.example.boxgame\ngame2=com.example.newgame\n".getBytes());
        HomeApp app = (HomeApp) RuntimeEnvironment.getApplication();
        pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        ShadowSettings.setCanDrawOverlays(false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<GuideActivity> guideController = Robolectric.buildActivity(GuideActivity.class, launch).setup();
        GuideActivity guide = guideController.get();
        Button enter = guide.findViewById(R.id.floating_button);
        assertEquals(guide.getString(R.string.guideactivity_open_floating_window), enter.getText().toString());
        enter.performClick();

        Intent teach = shadowOf(guide).getNextStartedActivity();
        assertEquals(FloatingTeach.class.getName(), teach.getComponent().getClassName());
        FloatingTeach teaching = Robolectric.buildActivity(FloatingTeach.class, teach).setup().get();
        teaching.findViewById(R.id.floating_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(teaching).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // with a network the guide asked for the teaching page's result (502)
        guideController.pause();
        shadowOf(guide).receiveResult(teach, android.app.Activity.RESULT_CANCELED, null);
        guideController.resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.guideactivity_enter_the_system), enter.getText().toString());
        enter.performClick();

        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(16, home.getIntExtra("source", 0));
        GameHouseBegin begin = Robolectric.buildActivity(GameHouseBegin.class, home).setup().get();
        // the user grants what the home screen asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(begin).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        begin.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        await(pad::isLinked);
        await(() -> screenText(begin.findViewById(R.id.device_add_text)).contains(begin.getString(R.string.device_connect_on)));
        String shown = screenText(begin.getWindow().getDecorView());
        System.out.println("---- home screen ----\n" + shown + "---------------------");
        screenshot(begin, "home-screen.png");
        assertTrue(shown.contains(begin.getString(R.string.mygame)));
        // the start reported the device id and brought the game-box game list
        assertEquals(1, server.deviceIds.size());
        await(() -> new String(readAll(FilePaths.HUIWAN_GAME_FILE)).contains("com.example.newgame"));
    }
}
