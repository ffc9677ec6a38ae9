package com.solrira.controller;

/**
 * Delivers a touch down/up change. It is skipped when touchPadListener is null.
 */
final class ActionChangeNotifier implements Runnable {
    final ControllerService.TouchPadRelay owner;
    final int controllerId;
    final int action;
    final int x;
    final int y;

    ActionChangeNotifier(ControllerService.TouchPadRelay touchPadRelay, int i, int i2, int i3, int i4) {
        owner = touchPadRelay;
        controllerId = i;
        action = i2;
        x = i3;
        y = i4;
    }

    @Override
    public final void run() {
        if (owner.service.touchPadListener != null) {
            owner.service.touchPadListener.onActionChange(controllerId, action, x, y);
        }
    }
}
