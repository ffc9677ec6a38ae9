package com.melvivan.touch.touch.controller;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.melvivan.touch.entity.ParamsBean;
import com.melvivan.touch.touch.Touch;
import com.solrira.constants.KeyCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MappingRulesTest {

    /** Records what the controllers ask of the touch server. */
    static class RecordingTouch extends Touch {
        final List<String> calls = new ArrayList<>();
        int next;

        @Override
        public int down(int x, int y) {
            calls.add("down " + x + "," + y);
            return next++;
        }

        @Override
        public void move(int finger, int x, int y) {
            calls.add("move " + x + "," + y);
        }

        @Override
        public void up(int finger) {
            calls.add("up " + finger);
        }
    }

    private final RecordingTouch touch = new RecordingTouch();

    private TouchProfile profile(String json) {
        return new Gson().fromJson(json, ParamsBean.class).parse(touch);
    }

    @Test
    public void mobaKeyIsAimedByItsStickInsteadOfTheStickMapping() {
        TouchProfile p = profile("{\"keys\":[{\"keycode\":7,\"type\":3,\"mobaController\":1,\"r\":100,\"x\":500,\"y\":400}],"
                + "\"motions\":[{\"motionId\":1,\"type\":1,\"centerX\":100,\"centerY\":300,\"r\":50}]}");
        p.onKey(1, KeyCode.HJBTN_Y);
        p.onMotion(new float[]{1, 0, 0, 0});
        p.onMotion(new float[]{0, -0.5f, 0, 0});
        p.onKey(0, KeyCode.HJBTN_Y);
        p.onMotion(new float[]{1, 0, 0, 0});
        assertEquals(Arrays.asList("down 500,400", "move 600,400", "move 500,350", "up 0",
                "down 100,300", "move 150,300"), touch.calls);
    }

    @Test
    public void viewStickSlidesEachTickAndStartsAgainBeyondRadius() {
        TouchProfile p = profile("{\"motions\":[{\"motionId\":2,\"type\":2,\"centerX\":800,\"centerY\":300,\"r\":50,\"speed\":30}]}");
        p.onMotion(new float[]{0, 0, 1, 0});
        ShadowLooper.idleMainLooper(MotionController.TICK_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
        p.onMotion(new float[]{0, 0, 0, 0});
        assertEquals(Arrays.asList("down 800,300", "move 830,300", "up 0", "down 800,300", "move 830,300", "up 1"),
                touch.calls);
    }

    @Test
    public void comboTapsOnlyWithItsFirstKeyHeld() {
        TouchProfile p = profile("{\"keys\":[{\"keycode\":5,\"type\":1,\"x\":10,\"y\":20}],"
                + "\"combKeys\":[{\"firstkey\":8,\"lastkey\":5,\"x\":30,\"y\":40}]}");
        p.onKey(1, KeyCode.HJBTN_B);
        p.onKey(0, KeyCode.HJBTN_B);
        p.onKey(1, KeyCode.HJBTN_L1);
        p.onKey(1, KeyCode.HJBTN_B);
        p.onKey(0, KeyCode.HJBTN_B);
        assertEquals(Arrays.asList("down 10,20", "up 0", "down 30,40", "up 1"), touch.calls);
    }

    @Test
    public void dpadDiagonalStaysOnTheCircle() {
        TouchProfile p = profile("{\"direction\":{\"type\":1,\"centerX\":200,\"centerY\":300,\"r\":100,"
                + "\"up\":0,\"down\":1,\"left\":2,\"right\":3}}");
        p.onKey(1, KeyCode.HJBTN_UP);
        p.onKey(1, KeyCode.HJBTN_RIGHT);
        p.onKey(0, KeyCode.HJBTN_UP);
        p.onKey(0, KeyCode.HJBTN_RIGHT);
        assertEquals(Arrays.asList("down 200,300", "move 200,200", "move 271,229", "move 300,300", "up 0"), touch.calls);
    }

    @Test
    public void keyTypesSlideTapTwiceAndHoldEveryPoint() {
        TouchProfile p = profile("{\"keys\":[{\"keycode\":4,\"type\":2,\"x\":1,\"y\":2,\"endX\":3,\"endY\":4},"
                + "{\"keycode\":5,\"type\":10,\"x\":5,\"y\":6},"
                + "{\"keycode\":6,\"type\":8,\"points\":[{\"x\":7,\"y\":8},{\"x\":9,\"y\":10}]}],"
                + "\"wheel\":{\"upx\":11,\"upy\":12,\"downx\":13,\"downy\":14}}");
        for (int code = KeyCode.HJBTN_A; code <= KeyCode.HJBTN_X; code++) {
            p.onKey(1, code);
            p.onKey(0, code);
        }
        p.onWheel(-1);
        assertEquals(Arrays.asList("down 1,2", "move 3,4", "up 0",
                "down 5,6", "up 1", "down 5,6", "up 2",
                "down 7,8", "down 9,10", "up 3", "up 4",
                "down 11,12", "up 5"), touch.calls);
    }

    @Test
    public void pointTypeOneSelectsModeA() {
        profile("{\"pointType\":1}");
        assertEquals(Touch.Mode.A, touch.getT());
        profile("{}");
        assertEquals(Touch.Mode.B, touch.getT());
    }
}
