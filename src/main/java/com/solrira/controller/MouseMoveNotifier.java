package com.solrira.controller;

/**
 * Delivers a mouse move without a wheel value. It is dropped when no listener is set.
 */
final class MouseMoveNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int x;
    final int y;
    final int buttons;

    MouseMoveNotifier(ControllerService.ControllerRelay controllerRelay, int i, int i2, int i3) {
        owner = controllerRelay;
        x = i;
        y = i2;
        buttons = i3;
    }

    @Override
    public final void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onMouse(x, y, buttons);
        }
    }
}
