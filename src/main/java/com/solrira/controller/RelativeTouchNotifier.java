/*
 * Carries one relative touch movement with two flag values from TouchPadRelay to the service's
 * touchPadListener. The listener is read at run time, and the move is dropped if it is null.
 */
package com.solrira.controller;

final class RelativeTouchNotifier implements Runnable {
    final ControllerService.TouchPadRelay owner;
    final int controllerId;
    final int dx;
    final int dy;
    final int flagA;
    final int flagB;

    RelativeTouchNotifier(ControllerService.TouchPadRelay touchPadRelay, int controllerId, int dx, int dy, int flagA, int flagB) {
        owner = touchPadRelay;
        this.controllerId = controllerId;
        this.dx = dx;
        this.dy = dy;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public final void run() {
        if (owner.service.touchPadListener != null) {
            owner.service.touchPadListener.onRelativeTouch(controllerId, dx, dy, flagA, flagB);
        }
    }
}
