package com.melvivan.touch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.melvivan.drag.FloatViewManager;
import com.melvivan.touch.TouchServerRule;
import com.solrira.constants.KeyCode;
import com.solrira.controller.ControllerService;
import com.solrira.listener.ControllerListener;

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

    @Test
    public void padKeysStickDpadAndComboBecomeInjectedTouches() throws Exception {
        server.startServer();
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
        ControllerListener pad = ControllerService.getControllerService().getListener();

        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJBTN_A, 0, 2);
        pad.onKey(1, KeyCode.ACTION_UP, KeyCode.HJBTN_A, 0, 2);
        pad.onMotion(1, new float[]{0.5f, 0, 0, 0}, new int[4], 0, 2);
        pad.onMotion(1, new float[]{0, 0, 0, 0}, new int[4], 0, 2);
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJBTN_RIGHT, 0, 2);
        pad.onKey(1, KeyCode.ACTION_UP, KeyCode.HJBTN_RIGHT, 0, 2);
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJBTN_L1, 0, 2);
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJBTN_B, 0, 2);
        pad.onKey(1, KeyCode.ACTION_UP, KeyCode.HJBTN_B, 0, 2);
        pad.onKey(1, KeyCode.ACTION_UP, KeyCode.HJBTN_L1, 0, 2);

        List<String> expected = Arrays.asList("down 100,150", "up 100,150",
                "down 60,300", "move 80,300", "up 80,300",
                "down 200,300", "move 230,300", "up 230,300",
                "down 250,100", "up 250,100");
        assertTrue(touches.toString(), TouchServerRule.idleUntil(() -> touches.size() >= expected.size()));
        assertEquals(expected, touches);

        // the home screen turns mapping off: the pad no longer touches
        service.withIntent(new Intent().putExtra("enable", false)).startCommand(0, 2);
        pad.onKey(1, KeyCode.ACTION_DOWN, KeyCode.HJBTN_A, 0, 2);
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
