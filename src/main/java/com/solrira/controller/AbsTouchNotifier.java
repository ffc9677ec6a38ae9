package com.solrira.controller;

/**
 * Delivers one absolute touch sample on the posting thread. It is dropped when touchPadListener is
 * null.
 */
final class AbsTouchNotifier implements Runnable {
    final ControllerService.TouchPadRelay owner;
    final int controllerId;
    final float x;
    final float y;
    final int pressure;
    final int flagA;
    final int flagB;

    AbsTouchNotifier(ControllerService.TouchPadRelay touchPadRelay, int i, float f, float f2, int i2, int i3, int i4) {
        owner = touchPadRelay;
        controllerId = i;
        x = f;
        y = f2;
        pressure = i2;
        flagA = i3;
        flagB = i4;
    }

    @Override
    public final void run() {
        if (owner.service.touchPadListener != null) {
            owner.service.touchPadListener.onAbsTouch(controllerId, x, y, pressure, flagA, flagB);
        }
    }
}
