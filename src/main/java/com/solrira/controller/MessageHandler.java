package com.solrira.controller;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final MessageLooperThread looper;

    MessageHandler(MessageLooperThread messageLooperThread) {
        looper = messageLooperThread;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 200:
                // What 200 is a self-repeating cursor tick: update, then repost every 10 ms while
                // the cursor is moving and showing. Once it stops, 200 must be sent again to
                // restart.
                looper.service.cursor.update();
                // 仍在移动且处于运行状态时，10ms 后再次触发
                if (looper.service.cursor.moving) {
                    if (looper.service.cursor.showing) {
                        sendEmptyMessageDelayed(200, 10);
                    }
                }
                break;
        }
    }
}
