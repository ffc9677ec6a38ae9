/*
 * Starts a Looper on its own named thread and publishes a MessageHandler bound to it as
 * service.handler. The handler stays unset until run() has executed.
 */
package com.solrira.controller;

import android.os.Looper;

import com.solrira.utils.MelvivanLog;

final class MessageLooperThread extends Thread {
    final ControllerService service;

    MessageLooperThread(ControllerService controllerService, String name) {
        super(name);
        service = controllerService;
    }

    @Override
    public final void run() {
        Looper.prepare();
        service.handler = new MessageHandler(this);
        MelvivanLog.i("消息线程已准备就绪");
        Looper.loop();
    }
}
