/*
 * Carries one touch action change with its position from TouchPadRelay to the service's
 * touchPadListener. The listener is read at run time, and the event is dropped if it is null.
 */
package com.solrira.controller;

final class ActionChangeNotifier implements Runnable {
    final ControllerService.TouchPadRelay owner;
    final int controllerId;
    final int action;
    final int x;
    final int y;

    ActionChangeNotifier(ControllerService.TouchPadRelay touchPadRelay, int controllerId, int action, int x, int y) {
        owner = touchPadRelay;
        this.controllerId = controllerId;
        this.action = action;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        if (owner.service.touchPadListener != null) {
            owner.service.touchPadListener.onActionChange(controllerId, action, x, y);
        }
    }
}
