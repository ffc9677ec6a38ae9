package com.solrira.controller;

/**
 * Delivers a mouse wheel turn and the source it came from. It is dropped when no listener is set.
 */
final class MouseMoveNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int controllerId;
    final int wheel;
    final int source;

    MouseMoveNotifier(ControllerService.ControllerRelay controllerRelay, int controllerId, int wheel, int source) {
        owner = controllerRelay;
        this.controllerId = controllerId;
        this.wheel = wheel;
        this.source = source;
    }

    @Override
    public final void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onMouse(controllerId, wheel, source);
        }
    }
}
