package com.solrira.controller;

/**
 * Delivers a DPI change and the source it came from. It is dropped when no listener is set.
 */
final class DpiChangeNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final int dpi;
    final int source;

    DpiChangeNotifier(ControllerService.ControllerRelay controllerRelay, int controllerId, int dpi, int source) {
        owner = controllerRelay;
        this.controllerId = controllerId;
        this.dpi = dpi;
        this.source = source;
    }

    @Override
    public final void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onDpiChange(controllerId, dpi, source);
        }
    }
}
