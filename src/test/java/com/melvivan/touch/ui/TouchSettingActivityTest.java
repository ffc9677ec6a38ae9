package com.melvivan.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivan.touch.R;
import com.melvivan.touch.entity.KeyBean;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.entity.ParamsFileBean;
import com.melvivan.touch.ui.utils.SdCardFileIo;
import com.melvivan.touch.ui.view.KeyView;
import com.melvivan.touch.ui.view.ParentOfViewRlLayout;
import com.melvivan.utils.HomeApp;
import com.solrira.constants.KeyCode;
import com.solrira.controller.ConnectedPad;

import com.melvivan.touch.TouchServerRule;
import com.melvivan.touch.service.TouchService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.gamepad.Gamepad;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeApp.class, qualifiers = "w640dp-h360dp-land-mdpi")
public class TouchSettingActivityTest {
    static final String GAME = "com.example.game";
    static final String KEY_A = "{\"keys\":[{\"keycode\":4,\"type\":1,\"x\":200,\"y\":150}],\"pointType\":1}";
    static final String KEY_B = "{\"keys\":[{\"keycode\":5,\"type\":1,\"x\":400,\"y\":100}],\"pointType\":1}";

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void writeLayouts(String file, String... lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append("\r\n");
        }
        assertTrue(SdCardFileIo.writeText("melvivan/touchdata/" + GAME + "/" + file, sb.toString()));
    }

    static String readLayouts() {
        return SdCardFileIo.readText("melvivan/touchdata/" + GAME + "/ad.d");
    }

    static TouchSettingActivity open(String title, String params) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchSettingActivity.class)
                .putExtra("gamepck", GAME).putExtra("title", title).putExtra("params", params).putExtra("define", true);
        TouchSettingActivity activity = Robolectric.buildActivity(TouchSettingActivity.class, intent).setup().get();
        // the custom and preset lists load on a thread of the activity's own
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(TouchSettingActivity.class.getName() + "$")) {
                t.join(3000);
            }
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static ParentOfViewRlLayout parent(Activity activity) {
        return (ParentOfViewRlLayout) activity.findViewById(R.id.rl_parent);
    }

    static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void tap(View v, int x, int y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    static void dragMouseTo(Activity activity, int x, int y) {
        Button mouse = (Button) activity.findViewById(R.id.btn_drag_mouse);
        int[] at = new int[2];
        mouse.getLocationOnScreen(at);
        touch(mouse, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(mouse, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    static KeyBean key(Activity activity, int code) {
        for (KeyBean k : parent(activity).buildParams().getKeys()) {
            if (k.getKeycode() == code) {
                return k;
            }
        }
        return null;
    }

    static Intent startedTouchService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !TouchService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The custom layouts file once it holds a text (and not the text gone). */
    static String waitForFile(String contains, String... gone) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        String text = readLayouts();
        while ((text == null || !text.contains(contains) || gone.length > 0 && text.contains(gone[0]))
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            text = readLayouts();
        }
        return text;
    }

    @Test
    public void opensTheGamesLayoutAndTakesThePad() throws Exception {
        TouchSettingActivity activity = open("Mine", KEY_A);
        assertEquals("Custom", text(activity, R.id.tv_config_type));
        assertEquals("Mine", text(activity, R.id.tv_config_title));
        KeyBean a = key(activity, KeyCode.HJBTN_A);
        assertEquals(200, a.getX());
        assertEquals(150, a.getY());
        assertNotNull(findKey(parent(activity), KeyCode.HJBTN_A));
    }

    static KeyView findKey(ViewGroup group, int code) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof KeyView && ((KeyView) child).getKeycode() == code && child.getVisibility() == View.VISIBLE) {
                return (KeyView) child;
            }
        }
        return null;
    }

    @Test
    public void tapASpotThenPressAPadButtonAddsAKey() throws Exception {
        Gamepad pad = ConnectedPad.connect(RuntimeEnvironment.getApplication());
        TouchSettingActivity activity = open("Mine", "");
        tap(parent(activity), 300, 120);
        assertEquals(View.VISIBLE, parent(activity).getKeyView().getVisibility());
        pad.press(11);
        ConnectedPad.await(() -> key(activity, KeyCode.HJBTN_A) != null);
        pad.release(11);
        KeyBean a = key(activity, KeyCode.HJBTN_A);
        assertEquals(300, a.getX());
        assertEquals(120, a.getY());
        assertEquals(1, a.getType());
        assertEquals(View.INVISIBLE, parent(activity).getKeyView().getVisibility());
        pad.turnOff();
    }

    @Test
    public void stickAndMouseAreas() throws Exception {
        Gamepad pad = ConnectedPad.connect(RuntimeEnvironment.getApplication());
        TouchSettingActivity activity = open("Mine", "");
        tap(parent(activity), 150, 250);
        pad.stick(0, 100);
        ConnectedPad.await(() -> parent(activity).buildParams().getMotions().size() == 1);
        pad.stick(0, 0);
        pad.turnOff();
        dragMouseTo(activity, 450, 250);
        ParamsBean params = parent(activity).buildParams();
        assertEquals(1, params.getMotions().size());
        assertEquals(1, params.getMotions().get(0).getMotionId());
        assertEquals(150, params.getMotions().get(0).getCenterX());
        assertEquals(250, params.getMotions().get(0).getCenterY());
        assertEquals(450, params.getMouse().getCenterX());
        assertEquals(250, params.getMouse().getCenterY());
    }

    static Button button(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                return (Button) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void keyDialogMakesAMobaStickWithACustomCentre() throws Exception {
        TouchSettingActivity activity = open("Mine", KEY_A);
        findKey(parent(activity), KeyCode.HJBTN_A).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CompoundButton) dialog.findViewById(R.id.sbtn_moba)).setChecked(true);
        ((android.widget.CompoundButton) dialog.findViewById(R.id.sbtn_interrupt)).setChecked(true);
        dialog.findViewById(R.id.rb_center_custom).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // the stick area is placed on the setting layer, then confirmed
        ViewGroup setting = (ViewGroup) activity.findViewById(R.id.rl_setting);
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.INVISIBLE, parent(activity).getVisibility());
        button(setting).performClick();
        assertEquals(View.VISIBLE, parent(activity).getVisibility());
        KeyBean a = key(activity, KeyCode.HJBTN_A);
        assertEquals(4, a.getType());
        assertEquals(2, a.getMobaController());
        assertEquals(200, a.getEndX());
        assertEquals(200, a.getEndY());
        assertEquals(200, a.getR());
        assertTrue(a.getInterrupt());
    }

    @Test
    public void switchesBetweenPresetAndCustomLayouts() throws Exception {
        writeLayouts("a.d", "640*360/0/P1/" + KEY_B, "1080*1920/0/Other/" + KEY_B);
        writeLayouts("ad.d", "640*360/0/C1/" + KEY_A);
        TouchSettingActivity activity = open("C1", KEY_A);
        activity.findViewById(R.id.ll_tip_config).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_drag_switch);
        assertEquals(1, list.getAdapter().getCount());
        dialog.findViewById(R.id.btn_switch_default).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Preset", text(activity, R.id.tv_config_type));
        assertEquals("P1", text(activity, R.id.tv_config_title));
        assertNull(key(activity, KeyCode.HJBTN_A));
        assertEquals(400, key(activity, KeyCode.HJBTN_B).getX());

        activity.findViewById(R.id.ll_tip_config).performClick();
        dialog = ShadowDialog.getLatestDialog();
        list = (ListView) dialog.findViewById(R.id.lv_drag_switch);
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("Custom", text(activity, R.id.tv_config_type));
        assertEquals("C1", text(activity, R.id.tv_config_title));
        assertEquals(200, key(activity, KeyCode.HJBTN_A).getX());
    }

    static void saveAs(Activity activity, String name) {
        activity.findViewById(R.id.btn_drag_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_define_name)).setText(name);
        dialog.findViewById(R.id.dialog_upload).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savesUnderANewNameAndOverwrites() throws Exception {
        writeLayouts("ad.d", "640*360/0/Old/" + KEY_B);
        TouchSettingActivity activity = open("", KEY_A);
        saveAs(activity, " New one ");
        List<ParamsFileBean> saved = ParamsFileBean.getParamsFromFile(waitForFile("New one"));
        assertEquals(2, saved.size());
        assertEquals("Old", saved.get(0).title);
        assertEquals("New one", saved.get(1).title);
        assertEquals("640*360", saved.get(1).resolution);
        assertEquals("0", saved.get(1).device);
        assertEquals(KeyCode.HJBTN_A, new com.google.gson.Gson().fromJson(saved.get(1).params, ParamsBean.class).getKeys().get(0).getKeycode());
        assertTrue(activity.isFinishing());
        assertEquals("New one", startedTouchService().getStringExtra("title"));

        // overwrite "Old" with the layout on screen, now with a mouse area
        activity = open("", KEY_A);
        dragMouseTo(activity, 450, 250);
        activity.findViewById(R.id.btn_drag_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_define);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("0.Old", ((TextView) row.findViewById(R.id.tv_switch_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.btn_switch_del).getVisibility());
        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        saved = ParamsFileBean.getParamsFromFile(waitForFile("\"mouse\""));
        assertEquals(2, saved.size());
        assertEquals("Old", saved.get(0).title);
        assertEquals(450, new com.google.gson.Gson().fromJson(saved.get(0).params, ParamsBean.class).getMouse().getCenterX());
        assertEquals("Old", text(activity, R.id.tv_config_title));
    }

    @Test
    public void refusesAnEmptyOrBadName() throws Exception {
        TouchSettingActivity activity = open("", KEY_A);
        saveAs(activity, "bad/name");
        String title = text(activity, R.id.tv_config_title);
        assertTrue(title, title.matches("\\d{8}_\\d{6}"));
        List<ParamsFileBean> saved = ParamsFileBean.getParamsFromFile(waitForFile(title));
        assertEquals(1, saved.size());
        assertEquals(title, saved.get(0).title);

        activity = open("", KEY_A);
        saveAs(activity, "   ");
        assertTrue(text(activity, R.id.tv_config_title).matches("\\d{8}_\\d{6}"));
    }

    @Rule
    public TouchServerRule server = new TouchServerRule();

    @Test
    public void padComboExitsAndRestartsTouchServiceWithTheSavedLayout() throws Exception {
        writeLayouts("ad.d", "640*360/0/Mine/" + KEY_A);
        ParamsFileBean mine = ParamsFileBean.getParamsFromFile(readLayouts()).get(0);
        Gamepad pad = ConnectedPad.connect(RuntimeEnvironment.getApplication());
        TouchSettingActivity activity = open(mine.title, mine.params);
        pad.press(8);
        pad.press(9);
        ConnectedPad.await(activity::isFinishing);
        pad.release(9);
        pad.release(8);
        Intent started = startedTouchService();
        assertEquals(GAME, started.getStringExtra("gamepck"));
        assertEquals("Mine", started.getStringExtra("title"));
        assertTrue(started.getBooleanExtra("define", false));
        assertTrue(started.getBooleanExtra("enable", false));

        // the restarted service maps the pad onto the game with that layout
        server.startServer();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> touches = new ArrayList<>();
        View screen = new View(game);
        screen.setOnTouchListener((v, ev) -> touches.add(ev.getActionMasked() + " " + (int) ev.getX() + "," + (int) ev.getY()));
        game.setContentView(screen);
        Robolectric.buildService(TouchService.class, started).create().startCommand(0, 1);
        pad.press(11);
        pad.release(11);
        assertTrue(touches.toString(), TouchServerRule.idleUntil(() -> touches.size() >= 2));
        assertEquals(Arrays.asList("0 200,150", "1 200,150"), touches);
        pad.turnOff();
    }

    @Test
    public void crossKeyAndKeyboardDragsPlaceADirectionPadNotAKey() throws Exception {
        TouchSettingActivity activity = open("Mine", "");
        Button cross = (Button) activity.findViewById(R.id.btn_drag_crosskey);
        int[] at = new int[2];
        cross.getLocationOnScreen(at);
        // released over the button itself: a tap, nothing added
        touch(cross, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(cross, MotionEvent.ACTION_UP, at[0] + 6, at[1] + 6);
        assertNull(parent(activity).buildParams().getProdir());
        touch(cross, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(cross, MotionEvent.ACTION_UP, 120, 250);
        ShadowLooper.idleMainLooper();
        ParamsBean params = parent(activity).buildParams();
        assertEquals(0, params.getKeys().size());
        assertEquals(1, params.getProdir().getType());
        assertEquals(120, params.getProdir().getCenterX());
        assertEquals(250, params.getProdir().getCenterY());

        Button keyboard = (Button) activity.findViewById(R.id.btn_drag_keyboard);
        keyboard.getLocationOnScreen(at);
        touch(keyboard, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(keyboard, MotionEvent.ACTION_UP, 300, 250);
        ShadowLooper.idleMainLooper();
        params = parent(activity).buildParams();
        assertNull(params.getProdir());
        assertEquals(2, params.getMousedir().getType());
        assertEquals(300, params.getMousedir().getCenterX());
    }

    @Test
    public void mobaSwitchedOffIsAPlainKeyAgain() throws Exception {
        TouchSettingActivity activity = open("Mine", KEY_A);
        findKey(parent(activity), KeyCode.HJBTN_A).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.CompoundButton moba = (android.widget.CompoundButton) dialog.findViewById(R.id.sbtn_moba);
        moba.setChecked(true);
        dialog.findViewById(R.id.rb_controller_mouse).performClick();
        assertEquals(5, key(activity, KeyCode.HJBTN_A).getType());
        moba.setChecked(false);
        assertEquals(1, key(activity, KeyCode.HJBTN_A).getType());
    }

    @Test
    public void mouseFirePointTakesModeBAndShowsTheFireKey() throws Exception {
        Gamepad pad = ConnectedPad.connect(RuntimeEnvironment.getApplication());
        TouchSettingActivity activity = open("Mine", "{\"mouse\":{\"centerX\":300,\"centerY\":200,\"r\":40,\"type\":1,\"speed\":3},\"pointType\":1}");
        ViewGroup parent = parent(activity);
        View mouse = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof com.melvivan.touch.ui.view.MouseView) {
                mouse = parent.getChildAt(i);
            }
        }
        mouse.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_type_fps_cf).performClick();
        ShadowLooper.idleMainLooper();
        // the fire key is chosen on the setting layer (mouse left by default), then confirmed
        ViewGroup setting = (ViewGroup) activity.findViewById(R.id.rl_setting);
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.INVISIBLE, parent.getVisibility());
        pad.press(2);
        ConnectedPad.await(() -> ((KeyView) setting.getChildAt(1)).getKeycode() == KeyCode.HJBTN_R1);
        button(setting).performClick();
        pad.turnOff();
        assertEquals(View.VISIBLE, parent.getVisibility());
        assertEquals("Mode B", ((Button) activity.findViewById(R.id.btn_modle_sw)).getText().toString());
        ParamsBean params = parent(activity).buildParams();
        assertEquals(2, params.getPointType());
        assertEquals(2, params.getMouse().getType());
        assertEquals(KeyCode.HJBTN_R1, params.getMouse().getKeycode());
        assertEquals(500, params.getMouse().getFireX());
        assertEquals(500, params.getMouse().getFireY());
        assertEquals(3, params.getMouse().getSpeed());
    }

    @Test
    public void deletingACustomLayoutRewritesTheFileOnExit() throws Exception {
        writeLayouts("ad.d", "640*360/0/C1/" + KEY_A, "640*360/0/C2/" + KEY_B);
        TouchSettingActivity activity = open("C1", KEY_A);
        activity.findViewById(R.id.ll_tip_config).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lv_drag_switch);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_switch_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
        activity.findViewById(R.id.btn_drag_close).performClick();
        List<ParamsFileBean> saved = ParamsFileBean.getParamsFromFile(waitForFile("C2", "C1"));
        assertEquals(1, saved.size());
        assertEquals("C2", saved.get(0).title);
    }

    @Test
    public void helpLoadsTheSampleLayout() throws Exception {
        TouchSettingActivity activity = open("Mine", "");
        activity.findViewById(R.id.btn_drag_help).performClick();
        ParamsBean params = parent(activity).buildParams();
        assertEquals(12, params.getKeys().size());
        assertEquals(2, params.getMotions().size());
        assertEquals(1, params.getMotions().get(0).getNodeviation());
    }

    @Test
    public void padButtonSwitchesMainAndSecondaryPad() throws Exception {
        TouchSettingActivity activity = open("Mine", "");
        assertEquals(2, parent(activity).buildParams().getAbspadType());
        activity.findViewById(R.id.btn_pad).performClick();
        assertEquals(1, parent(activity).buildParams().getAbspadType());
        assertEquals("Main pad", text(activity, R.id.btn_pad));
        activity.findViewById(R.id.btn_pad).performClick();
        assertEquals(2, parent(activity).buildParams().getAbspadType());
    }

    @Test
    public void aControlDroppedOnTheClearButtonIsDeleted() throws Exception {
        TouchSettingActivity activity = open("Mine", KEY_A);
        KeyView a = findKey(parent(activity), KeyCode.HJBTN_A);
        int[] from = new int[2];
        int[] to = new int[2];
        a.getLocationOnScreen(from);
        activity.findViewById(R.id.btn_drag_clear).getLocationOnScreen(to);
        // drag the key in ten steps onto the clear button, then let go
        touch(a, MotionEvent.ACTION_DOWN, 10, 10);
        for (int step = 0; step < 10; step++) {
            touch(a, MotionEvent.ACTION_MOVE, 10 + (to[0] - from[0]) / 10, 10 + (to[1] - from[1]) / 10);
        }
        touch(a, MotionEvent.ACTION_UP, 10, 10);
        ShadowLooper.idleMainLooper();
        assertNull(key(activity, KeyCode.HJBTN_A));
        assertNull(findKey(parent(activity), KeyCode.HJBTN_A));
    }
}
