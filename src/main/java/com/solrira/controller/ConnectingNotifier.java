package com.solrira.controller;

/**
 * Reports a connection attempt. The service listener must be non-null when this runs, because
 * there is no check.
 */
final class ConnectingNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final String name;
    final String address;
    final int type;

    ConnectingNotifier(ControllerService.ControllerRelay controllerRelay, int i, String str, String str2, int i2) {
        owner = controllerRelay;
        controllerId = i;
        name = str;
        address = str2;
        type = i2;
    }

    @Override
    public final void run() {
        owner.service.listener.onConnecting(controllerId, name, address, type);
    }
}
