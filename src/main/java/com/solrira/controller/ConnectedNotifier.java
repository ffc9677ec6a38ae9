package com.solrira.controller;

import com.solrira.i.MelvivanDevice;

/**
 * Reports a finished connection together with its device handle. The service listener must be
 * non-null, because there is no check.
 */
final class ConnectedNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final String name;
    final String address;
    final MelvivanDevice device;

    ConnectedNotifier(ControllerService.ControllerRelay controllerRelay, int i, String str, String str2, MelvivanDevice melvivanDevice) {
        owner = controllerRelay;
        controllerId = i;
        name = str;
        address = str2;
        device = melvivanDevice;
    }

    @Override
    public final void run() {
        owner.service.listener.onConnected(controllerId, name, address, device);
    }
}
