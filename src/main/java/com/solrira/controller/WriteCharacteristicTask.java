/*
 * Writes one byte array to the device's writer characteristic with no-response write type, then
 * logs the hex data, the tag and whether the write was started.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothGattCharacteristic;

import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

final class WriteCharacteristicTask implements Runnable {
    final BleDevice device;
    final byte[] data;
    final String tag;

    WriteCharacteristicTask(BleDevice bleDevice, byte[] bytes, String tag) {
        device = bleDevice;
        data = bytes;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // The value and write type are set on the characteristic first, because
        // writeCharacteristic sends whatever the characteristic currently holds.
        device.writer.setValue(data);
        device.writer.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
       // The result only shows whether Android accepted the write request, not whether the device
       // received the data.
       boolean result = device.bluetoothGatt.writeCharacteristic(device.writer);

        MelvivanLog.i("写入状态：" + "controllerId:"+device.controllerId + " 信息：" + NumberBytes.getHexString(data) + "  TAG：" + tag + "  结果：" + result);
    }
}
