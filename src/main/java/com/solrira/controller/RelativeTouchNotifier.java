package com.solrira.controller;

/**
 * Delivers a relative touch delta. It is skipped when touchPadListener is null.
 */
final class RelativeTouchNotifier implements Runnable {
    final ControllerService.TouchPadRelay owner;
    final int controllerId;
    final int dx;
    final int dy;
    final int flagA;
    final int flagB;

    RelativeTouchNotifier(ControllerService.TouchPadRelay touchPadRelay, int i, int i2, int i3, int i4, int i5) {
        owner = touchPadRelay;
        controllerId = i;
        dx = i2;
        dy = i3;
        flagA = i4;
        flagB = i5;
    }

    @Override
    public final void run() {
        if (owner.service.touchPadListener != null) {
            owner.service.touchPadListener.onRelativeTouch(controllerId, dx, dy, flagA, flagB);
        }
    }
}
