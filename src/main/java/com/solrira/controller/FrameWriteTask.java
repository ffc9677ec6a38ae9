/*
 * Defers one BleUpgradeHelper.writeChunked call with its data and tag, so it runs on whatever
 * thread or handler the Runnable is posted to.
 */
package com.solrira.controller;

final class FrameWriteTask implements Runnable {
    final BleDevice.BleUpgradeHelper owner;
    final byte[] data;
    final String tag;

    FrameWriteTask(BleDevice.BleUpgradeHelper bleUpgradeHelper, byte[] bytes, String tag) {
        owner = bleUpgradeHelper;
        data = bytes;
        this.tag = tag;
    }

    @Override
    public final void run() {
        owner.writeChunked(data, tag);
    }
}
