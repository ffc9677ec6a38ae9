/*
 * Runs the given SppDevice's connection() on its own thread once the thread is started.
 */
package com.solrira.controller;

final class ConnectThread extends Thread {
    final SppDevice device;

    ConnectThread(SppDevice sppDevice) {
        device = sppDevice;
    }

    @Override
    public final void run() {
        super.run();
        device.connection();
    }
}
