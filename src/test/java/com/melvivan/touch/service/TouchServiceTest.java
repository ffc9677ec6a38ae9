package com.melvivan.touch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.melvivan.drag.FloatViewManager;
import com.melvivan.touch.TouchServerRule;
import com.solrira.controller.ControllerService;
import standin.gamepad.Gamepad;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchServiceTest {
    static final String LAYOUT = "{\"keys\":[{\"keycode\":4,\"type\":1,\"x\":100,\"y\":150}],"
            + "\"motions\":[{\"motionId\":1,\"type\":1,\"centerX\":60,\"centerY\":300,\"r\":40}],"
            + "\"direction\":{\"type\":1,\"centerX\":200,\"centerY\":300,\"r\":30,\"up\":0,\"down\":1,\"left\":2,\"right\":3},"
            + "\"combKeys\":[{\"firstkey\":8,\"lastkey\":5,\"x\":250,\"y\":100}],"
            + "\"pointType\":1,\"screenWidth\":320,\"screenHeight\":470}";

    @Rule
    public TouchServerRule server = new TouchServerRule();

    /** The SPP pad's raw key codes of A, B, L1 and D-pad right. */
    static final int A = 11, B = 13, L1 = 6, RIGHT = 4;

    @Test
    public void padKeysStickDpadAndComboBecomeInjectedTouches() throws Exception {
        server.startServer();
        Application app = RuntimeEnvironment.getApplication();
        TouchServerRule.startControllerService(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> touches = new ArrayList<>();
        View screen = new View(game);
        screen.setOnTouchListener((v, ev) -> {
            int i = ev.getActionIndex();
            String name = ev.getActionMasked() == MotionEvent.ACTION_MOVE ? "move"
                    : ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ? "down" : "up";
            return touches.add(name + " " + (int) ev.getX(i) + "," + (int) ev.getY(i));
        });
        game.setContentView(screen);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchService.class);
        intent.putExtra("params", LAYOUT);
        intent.putExtra("gamepck", "com.example.game");
        intent.putExtra("title", "test");
        intent.putExtra("define", true);
        intent.putExtra("enable", true);
        ServiceController<TouchService> service = Robolectric.buildService(TouchService.class, intent).create().startCommand(0, 1);
        Gamepad pad = Gamepad.turnOn(app, Gamepad.PAD_SPP, "00:11:22:33:44:77");
        assertTrue(TouchServerRule.idleUntil(() -> pad.isLinked() && ControllerService.getControllerService().getControllerCount() == 1));

        pad.press(A);
        pad.release(A);
        pad.stick(0, 127);
        pad.stick(0, 0);
        pad.press(RIGHT);
        pad.release(RIGHT);
        pad.press(L1);
        pad.press(B);
        pad.release(B);
        pad.release(L1);

        List<String> expected = Arrays.asList("down 100,150", "up 100,150",
                "down 60,300", "move 100,300", "up 100,300",
                "down 200,300", "move 230,300", "up 230,300",
                "down 250,100", "up 250,100");
        assertTrue(touches.toString(), TouchServerRule.idleUntil(() -> touches.size() >= expected.size()));
        assertEquals(expected, touches);

        // the home screen turns mapping off: the pad no longer touches
        service.withIntent(new Intent().putExtra("enable", false)).startCommand(0, 2);
        pad.press(A);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(expected.size(), touches.size());

        // the float ball's "key map" entry opens the editor over the game
        ((TouchService.Operator) service.get().onBind(intent)).openKeyMapSettingUI();
        assertNotNull(FloatViewManager.getInstance().getContainer());
        FloatViewManager.getInstance().closeEditor();
        service.destroy();
    }
}
