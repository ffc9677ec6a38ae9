package com.solrira.controller;

/**
 * Delivers a mouse event with a wheel value. It is dropped when no listener is registered.
 */
final class MouseEventNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int x;
    final int y;
    final int buttons;
    final int wheel;

    MouseEventNotifier(ControllerService.ControllerRelay controllerRelay, int i, int i2, int i3, int i4) {
        owner = controllerRelay;
        x = i;
        y = i2;
        buttons = i3;
        wheel = i4;
    }

    @Override
    public final void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onMouse(x, y, buttons, wheel);
        }
    }
}
