/*
 * Adapts the double-click state machine to a touch pad: single clicks reach the ControllerListener
 * as key code 525 and double clicks as 526, tagged with the deviceId, extraA and extraB last given
 * to init or onActionChange. Absolute touch positions are held one at a time, and only a quick
 * single tap replays the latest one to the TouchPadListener between its press and release.
 */
package com.solrira.controller.dclick;

import com.solrira.listener.ControllerListener;
import com.solrira.listener.TouchPadListener;

import java.util.concurrent.LinkedBlockingQueue;

public class PadDclickTranslator extends DoubleClkTranslator {
    ControllerListener listener;
    TouchPadListener touchPadListener;
    int deviceId, extraA, extraB;
    boolean active = true;
    /**
     * Capacity 1, so it only ever holds the most recent touch.
     */
    LinkedBlockingQueue<PadTouchEvent> touchEvents = new LinkedBlockingQueue<PadTouchEvent>(1);

    @Override
    protected void onSingle(int action) {
        if (listener != null) {
            listener.onKey(deviceId, action, 525, extraA, extraB);
        }
    }

    @Override
    protected void onDouble(int action) {
        if (listener != null) {
            listener.onKey(deviceId, action, 526, extraA, extraB);
        }
    }

    @Override
    protected void betweenSingle() {
        super.betweenSingle();
        // poll consumes the event, so one touch is replayed at most once; with none queued nothing
        // is sent.
        PadTouchEvent event = touchEvents.poll();
        if (touchPadListener != null && event != null) {
            event.invoke(touchPadListener);
        }
    }

    @Override
    public void onActionChange(int action) {
        super.onActionChange(action);
    }

    // 只保留最近的一次触摸事件
    public void onAbsTouch(int controllerId, float x, float y, int extraA, int extraB, int extraC) {
        PadTouchEvent event = new PadTouchEvent(controllerId, x, y, extraA, extraB, extraC);
        // Removing first frees the single slot, so the newer event replaces the older one.
        touchEvents.poll();
        touchEvents.offer(event);
    }

    /**
     * The ids are stored before the action, so callbacks fired by this action, or by a later
     * timeout, use them.
     */
    public void onActionChange(int deviceId, int action, int extraA, int extraB) {
        this.deviceId = deviceId;
        this.extraA = extraA;
        this.extraB = extraB;
        super.onActionChange(action);
    }

    public PadDclickTranslator init(ControllerListener listener, int deviceId, int extraA, int extraB) {
        this.listener = listener;
        this.deviceId = deviceId;
        this.extraA = extraA;
        this.extraB = extraB;
        return this;
    }

    public void setPadListener(TouchPadListener l) {
        touchPadListener = l;
    }

    public class PadTouchEvent {
        int id;
        float x, y;
        int extraA, extraB, extraC;

        public void invoke(TouchPadListener l) {
            l.onAbsTouch(id, x, y, extraA, extraB, extraC);
        }

        public PadTouchEvent(int id, float x, float y, int extraA, int extraB, int extraC) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.extraA = extraA;
            this.extraB = extraB;
            this.extraC = extraC;
        }
    }

    @Override
    public void stop() {
        super.stop();
        active = false;
    }
}
