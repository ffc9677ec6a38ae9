/*
 * Turns press (1) and release (0) actions into single-click and double-click callbacks, using a
 * timeout driven by a Timer that ticks every 2 ms. A press arms the timeout and records lastdown;
 * a second press within dbclkTime ms of the first gives onDouble for it and its release, otherwise
 * the timeout turns the gesture into onSingle calls. handleInput is synchronized because the
 * caller's thread and the timer thread both drive it, so callbacks may run on either.
 */
package com.solrira.controller.dclick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 双击事件转换器
 */
public abstract class DoubleClkTranslator {

    protected final static int STATE_INIT = 0;
    protected final static int STATE_INPUT_DOWN = 1;
    protected final static int STATE_SGL_DOWN = 2;
    protected final static int STATE_INPUT_UP = 3;
    protected final static int STATE_DBL_DOWN = 4;
    /**
     * Wait window in milliseconds, measured from the first press, not from its release.
     */
    int dbclkTime = 200;
    /**
     * status, timerEnable and lastdown are read by the timer thread, so they are volatile.
     */
    protected volatile int status = STATE_INIT;
    protected volatile boolean timerEnable = false;
    protected volatile long lastdown;
    protected Timer timer;
    protected TimerTask task;

    public DoubleClkTranslator() {
        timer = new Timer("dblclk_timer");
        task = new DoubleClickTimerTask(this);

        // Ticks start at once; Timer(String) makes a non-daemon thread that runs until stop
        // cancels it.
        timer.scheduleAtFixedRate(task, 0, 2);
    }

    protected void onActionChange(int action) {
        // Only 1 and 0 pass; action 2 comes only from the timer.
        if (action == 1 || action == 0) {
            handleInput(action);
        }
    }

    // action: 1 按下, 0 抬起, 2 双击等待超时
    final synchronized void handleInput(int action) {
        if (action == 1) {
            switch (status) {
                case STATE_DBL_DOWN:

                    break;
                case STATE_INIT:
                    // Example with dbclkTime 200: press at 0 lands here, release at 50 gives
                    // STATE_INPUT_UP, and a press at 150 is a double, while no press by about 201
                    // lets the timeout emit a single tap.
                    status = STATE_INPUT_DOWN;
                    timerEnable = true;
                    lastdown = System.currentTimeMillis();
                    break;
                case STATE_INPUT_DOWN:
                    break;
                case STATE_INPUT_UP:
                    status = STATE_DBL_DOWN;
                    onDouble(action);
                    break;
                case STATE_SGL_DOWN:
                    break;
                default:
                    break;
            }
        } else if (action == 0) {
            switch (status) {
                case STATE_DBL_DOWN:
                    status = STATE_INIT;
                    onDouble(action);

                    break;
                case STATE_INIT:
                    break;
                case STATE_INPUT_DOWN:
                    status = STATE_INPUT_UP;
                    break;
                case STATE_INPUT_UP:
                    break;
                case STATE_SGL_DOWN:
                    status = STATE_INIT;
                    onSingle(action);

                    break;
                default:
                    break;

            }
        } else if (action == 2) {

            switch (status) {
                case STATE_INPUT_DOWN:
                    // A press still held past the window is reported as a single press now, and
                    // its release later as onSingle(0).
                    status = STATE_SGL_DOWN;
                    onSingle(1);
                    break;
                case STATE_INPUT_UP:
                    // A quick tap with no second press is emitted as press, betweenSingle and
                    // release in one go.
                    status = STATE_INIT;
                    onSingle(1);
                    betweenSingle();
                    onSingle(0);
                    break;
                default:
                    break;

            }
        }
    }

    public void stop() {
        if (task != null)
            task.cancel();
        task = null;
        if (timer != null)
            timer.cancel();
        timer = null;
    }

    protected abstract void onSingle(int action);

    protected abstract void onDouble(int action);

    protected void betweenSingle() {
    }

    public int getDbclk_time() {
        return dbclkTime;
    }

    public void setDbclk_time(int dbclkTime) {
        this.dbclkTime = dbclkTime;
    }
}
