package com.melvivan.gamehouse;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.activity.AboutSystem;
import com.melvivan.activity.AddGameActivity;
import com.melvivan.activity.GuideActivity;
import com.melvivan.activity.ProblemFeedback;
import com.melvivan.activity.SettingActivity;
import com.melvivan.activity.TestActivity;
import com.melvivan.activity.WebHelper;
import com.melvivan.activity.WellCome;
import com.melvivan.drag.FloatViewManager;
import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.tools.FloatingToolsService;
import com.melvivan.touch.ConnectionService;
import com.melvivan.touch.TouchServerRule;
import com.melvivan.touch.service.TouchService;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.TouchImageStore;
import com.melvivan.util.process.ProcessPollingService;
import com.melvivan.utils.HomeApp;
import com.melvivan.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import standin.gamepad.Gamepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, from the start the launcher gives it, with the stand-in server and pad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class)
public class GameHouseBeginTest {
    static final String GAME = "com.example.game";
    static final String BOX_GAME = "com.example.boxgame";

    @Rule
    public TouchServerRule touchServer = new TouchServerRule();
    private HomeApp app;
    private StandInServer server;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = (HomeApp) RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        server = StandInServer.start(Files.createTempDirectory("server").toFile());
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() throws Exception {
        for (Gamepad pad : pads) {
            pad.turnOff();
        }
        server.stop();
        Locale.setDefault(locale);
        HomeApp.endProcess();
    }

    private final java.util.List<Gamepad> pads = new java.util.ArrayList<>();

    private Gamepad padOn() throws Exception {
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        pads.add(pad);
        return pad;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    private void serve(String path, String text) throws Exception {
        File f = new File(server.folder, path);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    private void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo act = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        act.applicationInfo = ai;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ContentValues values = new ContentValues();
        values.put("gamename", label);
        values.put("pkgName", pkg);
        FunctionKeyDatabase.insertAddGame(values);
        // the add-game list keeps the icon of a game it added
        try {
            TouchImageStore.saveImage(pkg + ".png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen as the guide opens it (source 16), the user having granted what it asks. */
    private GameHouseBegin home() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        ActivityController<GameHouseBegin> controller = Robolectric.buildActivity(GameHouseBegin.class,
                new Intent(app, GameHouseBegin.class).putExtra("source", 16)).setup();
        await(() -> controller.get().appInfos != null);
        return controller.get();
    }

    /** The touch service running (the host starts its server; the guide starts ConnectionService). */
    private void touchServiceOn(GameHouseBegin home) throws Exception {
        touchServer.startServer();
        Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1);
        await(() -> GameHouseBegin.touchServiceActive);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void laterStartGoesHomeThroughTheSplash() throws Exception {
        PreferenceHelper.getInstance().put("installFirst", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertTrue(guide.isFinishing());
        Intent homeIntent = shadowOf(guide).getNextStartedActivity();
        GameHouseBegin home = Robolectric.buildActivity(GameHouseBegin.class, homeIntent).setup().get();
        ShadowActivity.IntentForResult splash = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
        assertEquals(WellCome.class.getName(), splash.intent.getComponent().getClassName());
        assertEquals(200, splash.requestCode);
        assertNull(home.appInfos);

        WellCome wellCome = Robolectric.buildActivity(WellCome.class, splash.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(wellCome.isFinishing());
        assertNull(shadowOf(wellCome).getNextStartedActivity());
        shadowOf(home).receiveResult(splash.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(home.appInfos);
        assertNotNull(((RecyclerView) home.findViewById(R.id.main_gamelist)).getAdapter());
    }

    @Test
    public void padInTheStripTestsItAndAddOpensBluetoothSettings() throws Exception {
        Gamepad pad = padOn();
        GameHouseBegin home = home();
        await(() -> text(home, R.id.device_add_text).equals(home.getString(R.string.device_connect_on)));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.device_show_recycle)).getAdapter().getItemCount());
        Button button = home.findViewById(R.id.device_add_button);
        button.performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        pad.turnOff();
        await(() -> text(home, R.id.device_add_text).equals(home.getString(R.string.device_connect_off)));
        assertEquals(home.getString(R.string.device_add), button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }
    private void usageAccess(boolean granted) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void onTop(String pkg) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ((ShadowUsageStatsManager) Shadow.extract(usm)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 60000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private org.robolectric.android.controller.ServiceController<ProcessPollingService> polling;

    /** The system runs the polling service the home screen started, and again when its alarm comes. */
    private void poll() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (ProcessPollingService.class.getName().equals(started.getComponent().getClassName())) {
                polling = Robolectric.buildService(ProcessPollingService.class, started).create();
                break;
            }
        }
        polling.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a game tile of the grid as a finger would. */
    private void tapGame(GameHouseBegin home, int position) throws Exception {
        RecyclerView grid = home.findViewById(R.id.main_gamelist);
        await(() -> grid.getAdapter().getItemCount() > position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 320, 400);
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gameAddedOpenedAndTheBallShowsWhileItIsInFront() throws Exception {
        install(GAME, "Example Game");
        Gamepad pad = padOn();
        usageAccess(true);
        GameHouseBegin home = home();
        await(pad::isLinked);
        touchServiceOn(home);

        // the add tile opens the game picker; its result reloads the list
        RecyclerView grid = home.findViewById(R.id.main_gamelist);
        await(() -> grid.getAdapter().getItemCount() == 2);
        tapGame(home, 1);
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AddGameActivity.class.getName(), add.intent.getComponent().getClassName());
        Thread.sleep(1100); // a second tap, not a double tap

        tapGame(home, 0);
        onTop(GAME);
        poll();
        await(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started != null && GAME.equals(started.getComponent().getPackageName());
        });
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        FloatBall ball = FloatBall.getInstance(home);
        assertTrue(ball.isBallShowing());

        onTop("com.example.other");
        poll();
        assertFalse(ball.isBallShowing());
    }

    @Test
    public void aGameOfTheGameBoxAsksForThePlatform() throws Exception {
        install(BOX_GAME, "Box Game");
        usageAccess(true);
        GameHouseBegin home = home();
        tapGame(home, 0);
        poll();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gamehouse_startgame_xiaoyischeck));
    }

    @Test
    public void ballTapOpensTheKeyMapEditorAndItsMenuTheTools() throws Exception {
        install(GAME, "Example Game");
        usageAccess(true);
        GameHouseBegin home = home();
        tapGame(home, 0);
        onTop(GAME);
        poll();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        FloatBall ball = FloatBall.getInstance(home);
        assertTrue(ball.isBallShowing());

        long t = SystemClock.uptimeMillis();
        ball.statusButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.statusButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(FloatViewManager.getInstance().getContainer());

        // a long press (the ball reads the wall clock) opens its menu; Tools shows the tool bar
        t = SystemClock.uptimeMillis();
        ball.statusButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1600);
        ball.statusButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.videoStopper.getVisibility());
        assertEquals(View.GONE, ball.ballLayout.getVisibility());
        ball.gameLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(FloatingToolsService.overlayShown);
        // a tap on the menu's background brings the ball back
        ball.videoStopper.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isBallShowing());
    }

    @Test
    public void menuOpensSettingsAboutHelpAndFeedback() throws Exception {
        GameHouseBegin home = home();
        Class<?>[] screens = {SettingActivity.class, AboutSystem.class, WebHelper.class, ProblemFeedback.class};
        int[] items = {R.id.home_menu_setting, R.id.home_menu_about, R.id.home_menu_help, R.id.home_menu_feedback};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.btn_menu).performClick();
            assertTrue(GameHousePopup.popup.isShowing());
            GameHousePopup.popup.getContentView().findViewById(items[i]).performClick();
            assertFalse(GameHousePopup.popup.isShowing());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void updateCheckOffersANewerVersionAndStaysQuietOnTheSame() throws Exception {
        serve("upgrade/new/xya.json", "{\"versionName\":\"1.0\",\"apkPath\":\"http://example.org/app.apk\"}");
        GameHouseBegin same = home();
        await(() -> same.app.versionInfo.getApkPath() != null);
        assertNull(same.updateDialog);
        same.finish();

        serve("upgrade/new/xya.json", "{\"versionName\":\"1.1\",\"apkPath\":\"http://example.org/app.apk\"}");
        GameHouseBegin newer = home();
        await(() -> newer.updateDialog != null && newer.updateDialog.isShowing());
        assertEquals("1.1", ((TextView) newer.updateDialog.findViewById(R.id.notif_update_content)).getText().toString());
        newer.updateDialog.findViewById(R.id.notif_update_update).performClick();
        assertEquals("http://example.org/app.apk", shadowOf(newer).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksAndExitStopsTheServices() throws Exception {
        GameHouseBegin home = home();
        home.onBackPressed();
        View exit = ShadowDialog.getLatestDialog().findViewById(R.id.xiaoyclose);
        exit.performClick();
        assertTrue(home.isFinishing());
        java.util.Set<String> stopped = new java.util.HashSet<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(TouchService.class.getName()));
        assertTrue(stopped.contains(ConnectionService.class.getName()));
        assertTrue(stopped.contains(ProcessPollingService.class.getName()));
        assertTrue(stopped.contains(FloatingToolsService.class.getName()));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
    private static int guidesShown(Activity activity) {
        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        int n = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass().getName().startsWith("com.blog.www.guideview")) n++;
        }
        return n;
    }

    @Test
    public void firstRunShowsTheDeviceGuideThenTheTouchGuideOnlyOnce() throws Exception {
        GameHouseBegin home = home();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.deviceGuide);
        assertEquals(1, guidesShown(home));

        // the first pad connected closes the device guide; the touch service guide follows
        Gamepad pad = padOn();
        await(() -> text(home, R.id.device_add_text).equals(home.getString(R.string.device_connect_on)));
        assertFalse((Boolean) PreferenceHelper.getInstance().get("deviceFirst", true));
        assertEquals(1, guidesShown(home));
        assertTrue(home.activeGuide != null);
        home.finish();

        // the next start: only the touch service guide is still due
        pad.turnOff();
        await(() -> app.getDeviceCount() == 0);
        GameHouseBegin again = home();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.deviceGuide);
        assertEquals(1, guidesShown(again));
    }

    @Test
    public void activationButtonOfAConnectedPadOpensTheActivationGuide() throws Exception {
        Gamepad pad = padOn();
        GameHouseBegin home = home();
        await(pad::isLinked);
        Button activate = home.findViewById(R.id.device_active_button);
        assertEquals(home.getString(R.string.goto_device_active), activate.getText().toString());
        activate.performClick();
        assertEquals(com.melvivan.activity.DeviceActiveActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessTheTipAsksAndASkipIsRemembered() throws Exception {
        install(GAME, "Example Game");
        usageAccess(false);
        GameHouseBegin home = home();
        tapGame(home, 0);
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        ((android.support.v7.app.AlertDialog) tip).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no pad and no touch service: the help dialog says what is missing
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.connection_device));
        ShadowDialog.getLatestDialog().dismiss();

        Thread.sleep(1100);
        tapGame(home, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.connection_device));
        assertTrue((Boolean) com.melvivan.util.SettingStore.getInstance(app).getValue("dos_dialog_skip", false));
    }

    @Test
    public void whiteListAndScreenConfigComeFromTheServer() throws Exception {
        serve("upgrade/new/config.json", "{\"devices\":{\"version\":3,\"names\":\"XPAD,YPAD\"},"
                + "\"screens\":{\"version\":2,\"url\":\"" + com.melvivan.util.ServerAddress.at(9080) + "/screens.txt\"}}");
        serve("screens.txt", "1920*1080\n1280*720\n");
        home();
        await(() -> com.solrira.utils.DeviceNameUtils.isWhite("XPAD one", app));
        await(() -> new File(com.melvivan.util.FilePaths.SCREENS_DIR).exists());
        assertEquals(3, PreferenceHelper.getInstance().get("devicesVersion", 0));
        assertEquals(2, PreferenceHelper.getInstance().get("screensVersion", 0));
    }
}
