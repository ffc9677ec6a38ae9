package com.solrira.controller;

/**
 * Delivers a mouse move and the source it came from. It is dropped when no listener is registered.
 */
final class MouseEventNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final int dx;
    final int dy;
    final int source;

    MouseEventNotifier(ControllerService.ControllerRelay controllerRelay, int controllerId, int dx, int dy, int source) {
        owner = controllerRelay;
        this.controllerId = controllerId;
        this.dx = dx;
        this.dy = dy;
        this.source = source;
    }

    @Override
    public final void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onMouse(controllerId, dx, dy, source);
        }
    }
}
