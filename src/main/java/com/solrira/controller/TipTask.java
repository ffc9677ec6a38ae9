/*
 * Maps an upgrade status code to BleUpgradeHelper's callback: 0x01, 0x03 and 0x04 report success
 * with the message, 0x02 reports failure, and other codes are ignored.
 */
package com.solrira.controller;

final class TipTask implements Runnable {
    final BleDevice.BleUpgradeHelper owner;
    final int code;
    final String message;

    TipTask(BleDevice.BleUpgradeHelper bleUpgradeHelper, int code, String message) {
        owner = bleUpgradeHelper;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0x01:
            case 0x03:
                owner.callback.success(message);
                return;
            case 0x02:
                owner.callback.fail(message);
                return;
            case 0x04:
                owner.callback.success(message);
            default:
        }
    }
}
