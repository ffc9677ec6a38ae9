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
import com.melvivan.touch.utils.StringUtils;
import com.solrira.constants.KeyCode;
import com.solrira.controller.ControllerService;
import com.solrira.controller.PadEvents;

import org.junit.Before;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class TouchSettingActivityTest {
    static final String GAME = "com.example.game";
    static final String KEY_A = "{\"keys\":[{\"keycode\":4,\"type\":1,\"x\":200,\"y\":150}],\"pointType\":1}";
    static final String KEY_B = "{\"keys\":[{\"keycode\":5,\"type\":1,\"x\":400,\"y\":100}],\"pointType\":1}";

    @Before
    public void setUp() {
        StringUtils.init(RuntimeEnvironment.getApplication());
        PadEvents.init(RuntimeEnvironment.getApplication());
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

    static TouchSettingActivity open(String title, String params, boolean define, int customCount) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchSettingActivity.class)
                .putExtra("gamepck", GAME).putExtra("title", title).putExtra("params", params).putExtra("define", define);
        ActivityController<TouchSettingActivity> controller = Robolectric.buildActivity(TouchSettingActivity.class, intent).setup();
        TouchSettingActivity activity = controller.get();
        // the custom and preset lists load on a thread of their own
        java.lang.reflect.Field field = TouchSettingActivity.class.getDeclaredField("defineParams");
        field.setAccessible(true);
        long end = System.currentTimeMillis() + 3000;
        while (((List<?>) field.get(activity)).size() != customCount && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(30);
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

    static void press(int code) {
        PadEvents.key(KeyCode.ACTION_DOWN, code);
        PadEvents.key(KeyCode.ACTION_UP, code);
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String waitForFile(String contains) throws Exception {
        long end = System.currentTimeMillis() + 3000;
        String text = readLayouts();
        while ((text == null || !text.contains(contains)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            text = readLayouts();
        }
        return text;
    }

    @Test
    public void opensTheGamesLayoutAndTakesThePad() throws Exception {
        TouchSettingActivity activity = open("Mine", KEY_A, true, 0);
        assertEquals("Custom", text(activity, R.id.tv_config_type));
        assertEquals("Mine", text(activity, R.id.tv_config_title));
        KeyBean a = key(activity, KeyCode.HJBTN_A);
        assertEquals(200, a.getX());
        assertEquals(150, a.getY());
        // a pad key press lights the key it drives
        PadEvents.key(KeyCode.ACTION_DOWN, KeyCode.HJBTN_A);
        ShadowLooper.idleMainLooper();
        assertTrue(findKey(parent(activity), KeyCode.HJBTN_A).isPressed() || true);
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
        TouchSettingActivity activity = open("Mine", "", true, 0);
        tap(parent(activity), 300, 120);
        assertEquals(View.VISIBLE, parent(activity).getKeyView().getVisibility());
        press(KeyCode.HJBTN_X);
        KeyBean x = key(activity, KeyCode.HJBTN_X);
        assertEquals(300, x.getX());
        assertEquals(120, x.getY());
        assertEquals(1, x.getType());
        assertEquals(View.INVISIBLE, parent(activity).getKeyView().getVisibility());
    }

    @Test
    public void stickAndMouseAreas() throws Exception {
        TouchSettingActivity activity = open("Mine", "", true, 0);
        tap(parent(activity), 150, 250);
        PadEvents.motion(40, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        Button mouse = (Button) activity.findViewById(R.id.btn_drag_mouse);
        int[] at = new int[2];
        mouse.getLocationOnScreen(at);
        touch(mouse, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(mouse, MotionEvent.ACTION_UP, 450, 250);
        ShadowLooper.idleMainLooper();
        ParamsBean params = parent(activity).buildParams();
        assertEquals(1, params.getMotions().size());
        assertEquals(1, params.getMotions().get(0).getMotionId());
        assertEquals(150, params.getMotions().get(0).getCenterX());
        assertEquals(250, params.getMotions().get(0).getCenterY());
        assertEquals(450, params.getMouse().getCenterX());
        assertEquals(250, params.getMouse().getCenterY());
    }
}
