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
    public void tearDown() {
        server.stop();
        Locale.setDefault(locale);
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
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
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
}
