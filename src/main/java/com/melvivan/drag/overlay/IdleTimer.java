/*
 * Raises an idle callback after a period without touches. Touch up or cancel posts message 4691,
 * whose handling restarts a delayed 4692 after timeoutMillis; touch down removes a pending 4692;
 * and when 4692 is dispatched the registered listener, if any, gets onIdle. One shared instance is
 * created lazily by getInstance.
 */
package com.melvivan.drag.overlay;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.blankj.utilcode.util.a_2;

public class IdleTimer {

    private static IdleTimer instance;
    /**
     * Thirty seconds by default; it is read when 4691 is handled, so a new value applies from the
     * next restart.
     */
    public int timeoutMillis = 1000 * 30;
    private static String tag = IdleTimer.class.getSimpleName();

    private IdleTimer() {}

    public static IdleTimer getInstance() {
        if (instance == null) {
            instance = new IdleTimer();
        }
        return instance;
    }

    public IdleListener listener;

    public final void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    startTimer();
                } catch (Exception e) {
                    a_2.c(tag, e);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                try {
                    if (handler.hasMessages(4692)) {
                        handler.removeMessages(4692);
                    }
                } catch (Exception e) {
                    a_2.c(tag, e);
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor when the instance is built, so messages run on the
     * looper of the thread that first calls getInstance.
     */
    Handler handler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {

            switch (msg.what) {
                case 4691:
                    //启动定时器
                    if(handler.hasMessages(4692)) {
                        handler.removeMessages(4692);
                    }
                    handler.sendEmptyMessageDelayed(4692, timeoutMillis);
                    break;
                case 4692:
                    if (listener != null) {
                        listener.onIdle();
                    }
                    break;
            }

            // Passed on so any message callback or handleMessage still runs after the custom
            // cases.
            super.dispatchMessage(msg);
        }
    };

    public final void startTimer() {
        // A restart already queued is not queued a second time.
        if (!handler.hasMessages(4691)) {
            handler.sendEmptyMessage(4691);
        }
    }

    public interface IdleListener {
        void onIdle();
    }
}
