package com.melvivan.drag.overlay;

import com.melvivan.util.TgLogger;
import com.melvivan.util.TimeUtil;

import java.util.TimerTask;

/**
 * recordTime is fixed at construction, so every run formats the same elapsed value.
 */
public final class FloatBall$6 extends TimerTask {

    final FloatBall floatBall;


    public FloatBall$6(FloatBall floatBall, final long curRecordTime) {
        this.floatBall = floatBall;

        this.recordTime = curRecordTime;
    }

    final long recordTime;


    @Override
    public final void run() {
        // Posts to uiHandler so the text update runs on that handler's thread, not on the Timer
        // thread.
        floatBall.uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                String s = TimeUtil.formatElapsed(recordTime);
                TgLogger.errorFormat(FloatBall.TAG, "update record time:%s from %d.", s, recordTime);

                floatBall.timerText.setText(s);

                // 录屏超过 59 分钟时停止录屏
                if (s.endsWith("m") && (Integer.parseInt(s.substring(0, s.length() - 1)) > 59)) {
                    if (null != floatBall.eventHandler) {
                        floatBall.eventHandler.sendEmptyMessage(6013);
                    }
                }
            }
        });
    }
}
