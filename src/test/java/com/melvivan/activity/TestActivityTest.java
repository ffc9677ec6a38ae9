package com.melvivan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.fragment.KeyboardTestFragment;
import com.melvivan.fragment.M2TestFragment;
import com.melvivan.fragment.ProNTestFragment;
import com.solrira.controller.ControllerService;
import com.solrira.controller.PadEvents;

import standin.gamepad.Gamepad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int visibleChildren(View root, int id) {
        android.view.ViewGroup group = (android.view.ViewGroup) root.findViewById(id);
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void tabsShowKeysSticksAndMouseAndMoveTheListener() throws Exception {
        ControllerService service = PadEvents.startFresh(RuntimeEnvironment.getApplication());
        final Gamepad pad = Gamepad.turnOn(RuntimeEnvironment.getApplication(), Gamepad.PAD_SPP, "00:11:22:33:44:55");
        PadEvents.await(() -> pad.isLinked());
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        ProNTestFragment proN = (ProNTestFragment) activity.findFragment(R.id.fragment_left);
        M2TestFragment m2 = (M2TestFragment) activity.findFragment(R.id.fragment_right);
        KeyboardTestFragment keyboard = (KeyboardTestFragment) activity.findFragment(R.id.keyboardFrag);
        idle(200);
        assertSame(proN, service.getListener());
        assertTrue(m2.isHidden() && keyboard.isHidden() && !proN.isHidden());

        // gamepad tab: the pad's right key lights its marker, the sticks' values reach the log
        final View proNView = proN.getView();
        pad.press(4);
        PadEvents.await(() -> visibleChildren(proNView, R.id.rl_buttons) == 2);
        pad.stick(2, 100);
        PadEvents.await(() -> ((TextView) proNView.findViewById(R.id.tv_show)).getText().toString()
                .contains("[0, 0, 100, 0]"));

        // mouse tab: the listener moves, markers are placed, the cursor follows the mouse
        activity.findViewById(R.id.tv_tab_right).performClick();
        idle(200);
        assertSame(m2, service.getListener());
        assertTrue(proN.isHidden() && !m2.isHidden());
        View m2View = m2.getView();
        final View cursor = m2View.findViewById(R.id.img_cursor);
        // mouse moves as the pad readers hand them on
        PadEvents.mouse(4, 3);
        PadEvents.await(() -> cursor.getLeft() == 20 && cursor.getTop() == 15);
        Button clear = (Button) m2View.findViewById(R.id.bt_clear);
        clear.performClick();
        assertEquals(activity.getString(R.string.show_mouse), clear.getText().toString());
        PadEvents.key(1, 47);
        idle(10);
        assertEquals(2, visibleChildren(m2View, R.id.rl_m2test));

        // keyboard tab
        activity.findViewById(R.id.key_board).performClick();
        idle(200);
        assertSame(keyboard, service.getListener());
        PadEvents.key(1, 66);
        idle(10);
        assertEquals(2, visibleChildren(keyboard.getView(), R.id.rl_keyboard_test));

        // back on the gamepad tab a pause and resume keeps the listener on the visible tab
        activity.findViewById(R.id.tv_tab_left).performClick();
        controller.pause().resume();
        assertSame(proN, service.getListener());
        activity.findViewById(R.id.tv_tab_right).performClick();
        controller.pause().resume();
        assertSame(m2, service.getListener());
    }
}
