/*
 * Delivers a connected event with the device's address, name and MelvivanDevice handle to the
 * service listener. Unlike the touch notifiers, it calls service.listener without a null check, so
 * the listener must be non-null when this runs.
 */
package com.solrira.controller;

import com.solrira.i.MelvivanDevice;

final class ConnectedNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final String address;
    final String name;
    final MelvivanDevice device;

    ConnectedNotifier(ControllerService.ControllerRelay controllerRelay, int controllerId, String address, String name, MelvivanDevice melvivanDevice) {
        owner = controllerRelay;
        this.controllerId = controllerId;
        this.address = address;
        this.name = name;
        device = melvivanDevice;
    }

    @Override
    public final void run() {
        owner.service.listener.onConnected(controllerId, address, name, device);
    }
}
