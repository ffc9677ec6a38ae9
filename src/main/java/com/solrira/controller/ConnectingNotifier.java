/*
 * Delivers a connecting event with address, name and source to the service listener.
 * service.listener is called without a null check, so it must be set before this runs.
 */
package com.solrira.controller;

final class ConnectingNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final String address;
    final String name;
    final int source;

    ConnectingNotifier(ControllerService.ControllerRelay controllerRelay, int controllerId, String address, String name, int source) {
        owner = controllerRelay;
        this.controllerId = controllerId;
        this.address = address;
        this.name = name;
        this.source = source;
    }

    @Override
    public final void run() {
        owner.service.listener.onConnecting(controllerId, address, name, source);
    }
}
