/*
 * Maps an upgrade status code to SppUpgradeHelper's callback: codes 0x01, 0x03 and 0x04 call
 * success, 0x02 calls fail, and any other code is ignored.
 */
package com.solrira.controller;

final class TipRunnable implements Runnable {
    final SppDevice.SppUpgradeHelper helper;
    final int code;
    final String message;

    TipRunnable(SppDevice.SppUpgradeHelper sppUpgradeHelper, int code, String message) {
        helper = sppUpgradeHelper;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0x01:
            case 0x03:
                helper.callback.success(message);
                return;
            case 0x02:
                helper.callback.fail(message);
                return;
            // 0x04 reports success like 0x01 and 0x03; the following default does nothing.
            case 0x04:
                helper.callback.success(message);
            default:
        }
    }
}
