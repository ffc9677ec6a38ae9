package com.solrira.controller;

/**
 * Delivers a DPI change and its X/Y steps. It is dropped when no listener is set.
 */
final class DpiChangeNotifier implements Runnable {
    final ControllerService.ControllerRelay owner;
    final int dpi;
    final int stepX;
    final int stepY;

    DpiChangeNotifier(ControllerService.ControllerRelay controllerRelay, int i, int i2, int i3) {
        owner = controllerRelay;
        dpi = i;
        stepX = i2;
        stepY = i3;
    }

    @Override
    public final void run() {
        if (owner.service.listener != null) {
            owner.service.listener.onDpiChange(dpi, stepX, stepY);
        }
    }
}
