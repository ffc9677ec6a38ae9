/*
 * Carries one absolute touch sample (position, pressure and two flag values) from TouchPadRelay to
 * the service's touchPadListener as a Runnable. The listener is read when run() executes, and the
 * sample is dropped if it is null at that moment.
 */
package com.solrira.controller;

final class AbsTouchNotifier implements Runnable {
    final ControllerService.TouchPadRelay owner;
    final int controllerId;
    final float x;
    final float y;
    final int pressure;
    final int flagA;
    final int flagB;

    AbsTouchNotifier(ControllerService.TouchPadRelay touchPadRelay, int controllerId, float x, float y, int pressure, int flagA, int flagB) {
        owner = touchPadRelay;
        this.controllerId = controllerId;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public final void run() {
        if (owner.service.touchPadListener != null) {
            owner.service.touchPadListener.onAbsTouch(controllerId, x, y, pressure, flagA, flagB);
        }
    }
}
