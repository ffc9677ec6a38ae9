package com.melvivan.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvivan.R;
import com.melvivan.drag.adapter.SettingBarController;
import com.melvivan.drag.custom.DragGuideView;
import com.melvivan.drag.event.EventDispatcher;
import com.melvivan.drag.overlay.FloatBall;
import com.melvivan.drag.views.base.DragViewItem;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.service.TouchService;
import com.melvivan.util.SettingStore;
import com.melvivan.utils.MyApplication;
import com.solrira.constants.KeyCode;
import com.solrira.controller.ControllerService;
import com.solrira.listener.ControllerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import server.StandInServer;
import standin.gamepad.Gamepad;

/**
 * The key-map editor as the float ball and TouchService open it: FloatViewManager shows it over the
 * game, the pad's keys reach it through ControllerService's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragEditorTest.EditorApp.class, qualifiers = "w800dp-h480dp-land")
public class DragEditorTest {

    static final String GAME = "com.example.game";

    /** The app as it starts on a phone that allows Bluetooth, its singletons made afresh for each test. */
    public static class EditorApp extends MyApplication {
        @Override
        public void onCreate() {
            shadowOf(this).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN);
            try {
                ControllerService old = ControllerService.getControllerService();
                java.lang.reflect.Field reader = ControllerService.class.getDeclaredField("hidReader");
                reader.setAccessible(true);
                Object hid = reader.get(old);
                if (hid != null) {
                    // the previous test's HID reader lets its UDP port go
                    java.lang.reflect.Field running = hid.getClass().getDeclaredField("running");
                    running.setAccessible(true);
                    running.set(hid, false);
                    java.lang.reflect.Field socket = hid.getClass().getDeclaredField("socket");
                    socket.setAccessible(true);
                    if (socket.get(hid) != null) {
                        ((java.net.DatagramSocket) socket.get(hid)).close();
                    }
                }
                for (Class<?> c : new Class<?>[]{ControllerService.class, com.melvivan.util.FunctionKeyDatabase.class,
                        com.melvivan.utils.PreferenceHelper.class}) {
                    java.lang.reflect.Field instance = c.getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
                java.lang.reflect.Field initialized = ControllerService.class.getDeclaredField("initialized");
                initialized.setAccessible(true);
                initialized.set(null, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    Application app;
    ControllerListener gameListener;
    DragViewContainer editor;

    @Before
    public void openEditor() {
        app = RuntimeEnvironment.getApplication();
        FloatBall.setTag(GAME); // as the home screen does when it starts the game
        // the process-wide editor pieces start afresh with this test's application
        closeEditor();
        FloatViewManager.getInstance().init(app);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SettingStore.getInstance(app).putValue("dragv_guide_displayed", true); // the guide was seen before
        editor = open();
    }

    @After
    public void closeEditor() {
        if (FloatViewManager.getInstance().getContainer() != null) {
            FloatViewManager.getInstance().closeEditor();
        }
        EventDispatcher.getInstance().clearListeners();
    }

    /**
     * As the float ball's tap does: TouchService runs the game's mapping, its Operator opens the
     * editor over the game.
     */
    DragViewContainer open() {
        Intent intent = new Intent(app, TouchService.class).putExtra("params", "").putExtra("gamepck", GAME)
                .putExtra("title", "").putExtra("enable", true);
        TouchService service = Robolectric.buildService(TouchService.class, intent).create().startCommand(0, 1).get();
        gameListener = ControllerService.getControllerService().getListener();
        ((TouchService.Operator) service.onBind(intent)).openKeyMapSettingUI();
        DragViewContainer container = FloatViewManager.getInstance().getContainer();
        waitFor(() -> container.stepIndex == 0);
        return container;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    static void pressKey(int keyCode) {
        ControllerListener relay = ControllerService.getControllerService().getListener();
        relay.onKey(0, 1, keyCode, 0, 0);
        relay.onKey(0, 0, keyCode, 0, 0);
        idle();
    }

    static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    static void drag(View view, int fromX, int fromY, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    static void tap(View view, int x, int y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Presses a key on the pad and drags its preview out of the setting bar onto the screen. */
    DragViewItem placeKey(int keyCode, int x, int y) {
        pressKey(keyCode);
        SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();
        DragViewItem preview = bar.itemsByKey.get(keyCode);
        assertNotNull("key " + keyCode + " on the setting bar", preview);
        int[] from = center(preview);
        drag(preview, from[0], from[1], x, y);
        return editor.itemViews.get(keyCode + "");
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }


    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The panel the editor shows last (save, load, config). */
    View panel() {
        return editor.getChildAt(editor.getChildCount() - 1);
    }

    /** Clicks the row of a list whose name shows title. */
    static void clickRow(RecyclerView list, String title) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView name = row.findViewById(R.id.drag_load_stv_name);
            if (name != null && title.equals(name.getText().toString())) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static boolean savedTitle(String title) {
        for (com.melvivan.touch.entity.ParamsFileBean bean : com.melvivan.touch.ui.utils.HJTouchFileUtil.loadParams(GAME, true)) {
            if (title.equals(bean.title)) {
                return true;
            }
        }
        return false;
    }

    void saveAs(String title) {
        click(editor.getSettingBar(), R.id.setting_bar_save_copy);
        View save = panel();
        ((EditText) save.findViewById(R.id.feedback_contact_edit)).setText(title);
        click(save, R.id.save_btn);
    }

    @Test
    public void padKeysShowOnTheBarAndDragOutMoveAndDelete() {
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:55");
        try {
            waitFor(pad::isLinked);
            pad.press(11);
            pad.release(11);
            SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();
            waitFor(() -> bar.itemsByKey.containsKey(KeyCode.HJBTN_A));

            int[] from = center(bar.itemsByKey.get(KeyCode.HJBTN_A));
            drag(bar.itemsByKey.get(KeyCode.HJBTN_A), from[0], from[1], 400, 300);
            DragViewItem item = editor.itemViews.get(KeyCode.HJBTN_A + "");
            KeyBean bean = (KeyBean) item.getData();
            assertEquals(KeyCode.HJBTN_A, bean.getKeycode());
            assertEquals(400, bean.getX());
            assertFalse(bar.itemsByKey.containsKey(KeyCode.HJBTN_A));

            int[] at = center(item);
            drag(item, at[0], at[1], at[0] + 150, at[1] + 80);
            assertEquals(at[0] + 150, bean.getX(), 2);
            assertEquals(at[1] + 80, bean.getY(), 2);

            int[] trash = center(editor.deleteView);
            at = center(item);
            drag(item, at[0], at[1], trash[0], trash[1]);
            assertNull(editor.itemViews.get(KeyCode.HJBTN_A + ""));
            assertNull(item.getParent());
        } finally {
            pad.turnOff();
        }
    }

    @Test
    public void guideLeadsThroughTheFirstOpenOnly() {
        FloatViewManager.getInstance().closeEditor();
        SettingStore.getInstance(app).putValue("dragv_guide_displayed", false);
        editor = open();
        SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();
        DragGuideView guide = bar.guideView;
        assertSame(editor, guide.getParent());
        assertNotNull("press-a-key picture", guide.reminderBitmap);
        assertNull(guide.directionBitmap);

        pressKey(4);
        assertNotNull("drag-out arrow", guide.directionBitmap);
        assertNotNull(guide.secondHighlightBitmap);

        View preview = bar.itemsByKey.get(4);
        int[] from = center(preview);
        int hole = editor.getWidth() / 2 + preview.getWidth() / 2 + com.blankj.utilcode.util.c.a(10f);
        int holeY = editor.getHeight() / 2 + preview.getHeight() / 2 + com.blankj.utilcode.util.c.a(10f);
        drag(guide, from[0], from[1], hole, holeY);
        DragViewItem item = editor.itemViews.get("4");
        assertNotNull("dropped where the arrow points", item);
        assertNull("drag-back step has one hole", guide.secondHighlightBitmap);

        int[] at = center(item);
        int[] trash = center(editor.deleteView);
        drag(guide, at[0], at[1], trash[0], trash[1]);
        assertNull(editor.itemViews.get("4"));
        assertNull("guide finished", guide.getParent());

        FloatViewManager.getInstance().closeEditor();
        editor = open();
        assertNull(editor.getSettingBar().getSettingBarAdapter().guideView);
    }

    @Test
    public void configPageChangesTheItemsSettings() {
        DragViewItem item = placeKey(4, 400, 300);
        int[] at = center(item);

        tap(item, at[0], at[1]);
        View config = editor.getChildAt(editor.getChildCount() - 1);
        RecyclerView sections = config.findViewById(R.id.drag_config_rcv_items);
        idle();
        // second row: repeat (section types 1, 6, 5, 8, 9, 11)
        sections.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        click(config, R.id.drag_config_back);

        assertEquals(7, ((KeyBean) editor.itemViews.get("4").getData()).getType());
        assertNull(config.getParent());
    }

    @Test
    public void repeatPageBlinksTheKeyOncePerPeriodHoweverOftenItIsTapped() {
        DragViewItem item = placeKey(4, 400, 300);
        int[] at = center(item);
        tap(item, at[0], at[1]);
        RecyclerView sections = panel().findViewById(R.id.drag_config_rcv_items);
        idle();
        sections.findViewHolderForAdapterPosition(1).itemView.performClick(); // repeat
        idle();
        View key = panel().findViewById(R.id.drag_config_container_center_stv);
        key.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(70));
        key.performClick();

        int period = 1000 / ((KeyBean) item.getData()).getFreq();
        int blinks = 0;
        boolean dim = key.getAlpha() < 1;
        for (int ms = 0; ms < 4 * period; ms += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            if (key.getAlpha() < 1 && !dim) blinks++;
            dim = key.getAlpha() < 1;
        }
        assertEquals(4, blinks);
    }

    @Test
    public void undoAndRedo() {
        placeKey(5, 300, 300);
        View bar = editor.getSettingBar();

        click(bar, R.id.setting_bar_previous);
        assertNull(editor.itemViews.get("5"));

        click(bar, R.id.setting_bar_next);
        assertNotNull(editor.itemViews.get("5"));
        assertEquals(5, ((KeyBean) editor.itemViews.get("5").getData()).getKeycode());
    }

    @Test
    public void closingRestartsTouchServiceAndGivesThePadBack() {
        placeKey(6, 500, 200);

        click(editor.getSettingBar(), R.id.setting_bar_close);

        assertNull(FloatViewManager.getInstance().getContainer());
        assertSame(gameListener, ControllerService.getControllerService().getListener());
        Intent started = shadowOf(app).getNextStartedService();
        while (!TouchService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(GAME, started.getStringExtra("gamepck"));
        assertTrue(started.getBooleanExtra("enable", false));
        ParamsBean params = new com.google.gson.Gson().fromJson(started.getStringExtra("params"), ParamsBean.class);
        assertEquals(6, params.getKeys().get(0).getKeycode());
    }

    @Test
    public void saveUnderATitleReopenAndLoadItBack() {
        placeKey(4, 300, 200);
        saveAs("mine");
        waitFor(() -> savedTitle("mine"));
        FloatViewManager.getInstance().closeEditor();

        editor = open();
        assertNotNull("the last saved layout comes back", editor.itemViews.get("4"));
        int[] at = center(editor.itemViews.get("4"));
        int[] trash = center(editor.deleteView);
        drag(editor.itemViews.get("4"), at[0], at[1], trash[0], trash[1]);
        assertTrue(editor.itemViews.isEmpty());

        click(editor.getSettingBar(), R.id.setting_bar_load_copy);
        View load = panel();
        clickRow(load.findViewById(R.id.config_file_list_view), "mine");
        click(load, R.id.load_data_btn);
        // "mine" was applied to the game when the editor closed, and has been edited since
        android.widget.TextView ask = load.findViewById(R.id.message_to_show);
        assertTrue(ask.getText().toString().contains("mine"));
        click(load, R.id.btn_negative);

        assertEquals(4, ((KeyBean) editor.itemViews.get("4").getData()).getKeycode());
        assertNull(load.getParent());
    }

    @Test
    public void loadingKeepsAKeyBesideItsCombinationAndTheSlideKeysEnd() {
        com.melvivan.touch.entity.ParamsFileBean saved = new com.melvivan.touch.entity.ParamsFileBean();
        saved.resolution = com.melvivan.utils.DataUtils.getScreenSize(app);
        saved.device = "0";
        saved.title = "keys";
        saved.params = "{\"keys\":[{\"keycode\":4,\"type\":1,\"x\":200,\"y\":150,\"devType\":2},"
                + "{\"keycode\":4,\"shiftkey\":15,\"type\":1,\"x\":400,\"y\":150,\"devType\":2},"
                + "{\"keycode\":7,\"type\":2,\"x\":300,\"y\":300,\"endX\":600,\"endY\":350,\"devType\":2}]}";
        com.melvivan.touch.ui.utils.HJTouchFileUtil.writeParams2SD(GAME, true, java.util.Collections.singletonList(saved));
        FloatViewManager.getInstance().closeEditor();
        editor = open();

        click(editor.getSettingBar(), R.id.setting_bar_load_copy);
        View load = panel();
        clickRow(load.findViewById(R.id.config_file_list_view), "keys");
        click(load, R.id.load_data_btn);

        assertNotNull(editor.itemViews.get("4"));
        assertNotNull(editor.itemViews.get("4" + editor.combSeparator + "15"));
        assertEquals(600, ((KeyBean) editor.itemViews.get("7").getData()).getEndX());
    }

    @Test
    public void presetForThisScreenSizeLoads() throws Exception {
        java.io.File files = java.nio.file.Files.createTempDirectory("server").toFile();
        StandInServer stand = StandInServer.start(files);
        try {
            String screen = com.melvivan.utils.DataUtils.getScreenSize(app);
            java.io.File presets = new java.io.File(files, "touch/downloads/" + GAME + "/" + screen + "/a.d");
            presets.getParentFile().mkdirs();
            String layout = "{\"keys\":[{\"keycode\":7,\"type\":1,\"x\":200,\"y\":150,\"devType\":2}]}";
            java.nio.file.Files.write(presets.toPath(), ("version\ncount\n" + screen + "/0/preset/" + layout + "\n").getBytes("UTF-8"));

            click(editor.getSettingBar(), R.id.setting_bar_load_copy);
            View load = panel();
            RecyclerView list = load.findViewById(R.id.config_file_list_view);
            waitFor(() -> list.getAdapter().getItemCount() > 2);
            clickRow(list, "preset");
            click(load, R.id.load_data_btn);

            KeyBean key = (KeyBean) editor.itemViews.get("7").getData();
            assertEquals(200, key.getX());
            assertEquals(150, key.getY());
        } finally {
            stand.stop();
        }
    }

    @Test
    public void savingNoItemsWritesNothing() {
        saveAs("nothing");
        idle();

        assertFalse(savedTitle("nothing"));
        assertNotNull("the save panel stays", panel().findViewById(R.id.save_btn));
    }

    @Test
    public void shareListAndDeleteOnTheServer() throws Exception {
        StandInServer stand = StandInServer.start(java.nio.file.Files.createTempDirectory("server").toFile());
        try {
            // a layout someone shared for this game and screen (the query filters "screenid" by screen)
            String screen = com.melvivan.utils.DataUtils.getScreenSize(app);
            stand.layouts("touch").add(new org.json.JSONObject().put("pkg", GAME).put("touchid", 99).put("type", 1)
                    .put("config", "{\"keys\":[]}").put("device", "0").put("name", "theirs").put("screenid", screen));
            placeKey(4, 300, 200);
            click(editor.getSettingBar(), R.id.setting_bar_save_copy);
            View save = panel();

            click(save, R.id.data_type_icon);
            RecyclerView list = save.findViewById(R.id.config_load_list_view);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            clickRow(list, "theirs");
            list.getChildAt(0).findViewById(R.id.drag_load_iv_remove).performClick();
            waitFor(() -> stand.layouts("touch").isEmpty());
            waitFor(() -> list.getAdapter().getItemCount() == 0);

            ((EditText) save.findViewById(R.id.feedback_contact_edit)).setText("shared");
            click(save, R.id.upload_mapping);
            waitFor(() -> stand.layouts("touch").size() == 1);
            org.json.JSONObject shared = stand.layouts("touch").get(0);
            assertEquals(GAME, shared.optString("pkg"));
            assertEquals("shared", shared.optString("name"));
            assertEquals(screen, shared.optString("screenid"));
            assertEquals(4, new com.google.gson.Gson().fromJson(shared.optString("config"), ParamsBean.class)
                    .getKeys().get(0).getKeycode());
        } finally {
            stand.stop();
        }
    }

    /** Drags the bar's preview of a key (or a combined key: "first_key") out onto the screen. */
    void dragPreview(DragViewItem preview, int x, int y) {
        assertNotNull(preview);
        int[] from = center(preview);
        drag(preview, from[0], from[1], x, y);
    }

    @Test
    public void stickAndMouseInOneLayoutAreNotSaved() {
        ControllerListener relay = ControllerService.getControllerService().getListener();
        SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();
        relay.onMotion(0, new float[]{0.5f, 0, 0, 0}, new int[]{64, 0, 0, 0}, 0, 0);
        idle();
        dragPreview(bar.itemsByKey.get(10001), 200, 300);
        relay.onMouse(0, 6, 4, 0);
        idle();
        dragPreview(bar.itemsByKey.get(10003), 600, 200);
        assertNotNull(editor.itemViews.get("10001"));
        assertNotNull(editor.itemViews.get("10003"));

        saveAs("mixed");
        idle();

        assertFalse(savedTitle("mixed"));
    }

    @Test
    public void aFullBarPushesOutTheOldestKeys() {
        for (int key = 4; key < 12; key++) {
            pressKey(key);
        }
        SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();

        assertEquals(6, bar.container.getChildCount());
        assertFalse(bar.itemsByKey.containsKey(5));
        assertEquals(6, ((DragViewItem) bar.container.getChildAt(0)).getKey());
        assertEquals(11, ((DragViewItem) bar.container.getChildAt(5)).getKey());
    }

    @Test
    public void combinedKeyIsSavedAndLoadingTakesItOffTheBar() {
        ControllerListener relay = ControllerService.getControllerService().getListener();
        SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();
        relay.onKey(0, 1, 15, 0, 0);
        relay.onKey(0, 1, 4, 0, 0);
        relay.onKey(0, 0, 4, 0, 0);
        relay.onKey(0, 0, 15, 0, 0);
        idle();
        dragPreview(bar.itemsByFirstKey.get("15_4"), 300, 200);
        DragViewItem combined = editor.itemViews.get("4" + editor.combSeparator + "15");
        assertEquals(15, ((KeyBean) combined.getData()).getShiftkey());
        int[] at = center(combined);
        tap(combined, at[0], at[1]);
        ViewGroup page = panel().findViewById(R.id.drag_config_fl_container);
        assertTrue(page.getChildAt(0) instanceof com.melvivan.drag.views.config.DragViewConfigKeyUnite);
        click(panel(), R.id.drag_config_back);
        saveAs("combo");
        waitFor(() -> savedTitle("combo"));

        relay.onKey(0, 1, 15, 0, 0);
        relay.onKey(0, 1, 4, 0, 0);
        relay.onKey(0, 0, 4, 0, 0);
        relay.onKey(0, 0, 15, 0, 0);
        idle();
        assertTrue(bar.itemsByFirstKey.containsKey("15_4"));
        click(editor.getSettingBar(), R.id.setting_bar_load_copy);
        View load = panel();
        clickRow(load.findViewById(R.id.config_file_list_view), "combo");
        click(load, R.id.load_data_btn);

        assertNotNull(editor.itemViews.get("4" + editor.combSeparator + "15"));
        assertFalse(bar.itemsByFirstKey.containsKey("15_4"));
    }

    @Test
    public void crossKeysSlowWalkSwitchTakesThePressedPadKey() {
        View cross = editor.getSettingBar().findViewById(R.id.setting_bar_cross);
        int[] from = center(cross);
        drag(cross, from[0], from[1], 300, 300);
        DragViewItem item = editor.itemViews.get("10005");
        assertNotNull(item);
        int[] at = center(item);
        tap(item, at[0], at[1]);
        View config = panel();

        config.findViewById(R.id.dor_config_slowly_move_mode_switch).performClick();
        pressKey(5);
        assertFalse("the open page alone takes the key", editor.getSettingBar().getSettingBarAdapter().itemsByKey.containsKey(5));
        click(config, R.id.drag_config_back);

        com.melvivan.touch.entity.DirectionBean bean = (com.melvivan.touch.entity.DirectionBean) item.getData();
        assertEquals(1, bean.getWalk_on());
        assertEquals(5, bean.getKeycode_walk());
    }

    @Test
    public void switchingToTheMouseClearsThePadKeysFromTheBar() {
        SettingBarController bar = editor.getSettingBar().getSettingBarAdapter();
        ControllerListener relay = ControllerService.getControllerService().getListener();
        pressKey(KeyCode.HJBTN_A);
        relay.onKey(0, 1, 15, 0, 0);
        relay.onKey(0, 1, 5, 0, 0);
        relay.onKey(0, 0, 5, 0, 0);
        relay.onKey(0, 0, 15, 0, 0);
        idle();
        assertTrue(bar.itemsByKey.containsKey(KeyCode.HJBTN_A) && bar.itemsByFirstKey.containsKey("15_5"));

        Gamepad mouse = Gamepad.turnOn(app, Gamepad.MOUSE, "00:11:22:33:44:77");
        try {
            waitFor(() -> {
                ControllerService service = ControllerService.getControllerService();
                for (int id : service.getControllerIds()) {
                    if (service.getDeviceById(id) != null && service.getDeviceById(id).getDeviceType() == 1) {
                        return true;
                    }
                }
                return false;
            });
            mouse.mouse(5, 5);
            waitFor(() -> editor.getSettingBar().getCurrentDevType() == 1);

            assertFalse(bar.itemsByKey.containsKey(KeyCode.HJBTN_A));
            assertFalse(bar.itemsByFirstKey.containsKey("15_5"));
        } finally {
            mouse.turnOff();
        }
    }
}
