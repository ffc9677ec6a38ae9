/*
 * Process-wide dispatcher that offers each Message2 to registered listeners in the order they were
 * added, stopping at the first one that returns true. getInstance creates the single instance
 * lazily and without synchronization. When no listener handles a message, the message is logged
 * and dispatch returns false.
 */
package com.melvivan.drag.event;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {

    private static EventDispatcher instance;
    private List<OnEventListener> listeners;

    private static final String TAG = EventDispatcher.class.getSimpleName();

    private EventDispatcher() {
        listeners = new ArrayList<>();
    }

    public static EventDispatcher getInstance() {

        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    /**
     * Iterates the ArrayList directly, so adding or removing a listener from inside onEvent throws
     * ConcurrentModificationException; listeners after the one that returns true never see the
     * message.
     */
    public final boolean dispatch(Message2 message2) {

        for (OnEventListener listener : listeners) {
            if (listener.onEvent(message2)) {
                return true;
            }
        }
        com.blankj.utilcode.util.a_2.c(TAG, message2, "这个人没找到公交站");
        return false;
    }

    /**
     * Duplicates are not checked, so a listener added twice is offered the same message twice if
     * its first call returns false.
     */
    public final void addListener(OnEventListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(OnEventListener listener) {

        // Removes only the first occurrence of a duplicated listener.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    public interface OnEventListener {

        boolean onEvent(Message2 message2);
    }

    /**
     * Carries an int code, an optional Bundle and an arbitrary event object; toString prints all
     * three, which is what the unhandled-message log shows.
     */
    public static final class Message2 {

        public int what;
        public Bundle bundle;
        public Object event;

        public Message2() {
        }

        // the byte argument only selects this constructor, which presets what to 10
        public Message2(byte marker) {
            what = 10;
        }

        @Override
        public final String toString() {
            return "what:" + what + " data" + bundle + " event:" + event;
        }
    }
}
