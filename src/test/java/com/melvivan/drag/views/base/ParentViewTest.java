package com.melvivan.drag.views.base;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParentViewTest {

    private static void touch(ParentView view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void eachTouchDecidesAtItsDownBetweenDraggingAndTheSectors() {
        ParentView view = new ParentView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
        view.setCutNum(4);
        final List<Integer> sectorTouches = new ArrayList<>();
        view.setDragViewTouchEventListener(new ParentView.DragTouchListener() {
            @Override
            public boolean onTouch(int orientation, MotionEvent event) {
                sectorTouches.add(event.getAction());
                return true;
            }
        });

        touch(view, MotionEvent.ACTION_DOWN, 5, 5); // a tap at the centre
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100); // then a sector
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(4, sectorTouches.size());

        touch(view, MotionEvent.ACTION_DOWN, 5, 5); // the centre drags again
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(4, sectorTouches.size());
    }
}
