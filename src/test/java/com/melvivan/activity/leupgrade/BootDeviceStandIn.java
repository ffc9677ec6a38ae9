package com.melvivan.activity.leupgrade;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrira.bluetooth_ble.sglle_upgrade.BluetoothLeService;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stands in for a pad in its boot loader ("HJ BOOT") on Robolectric's Bluetooth shadows: it
 * advertises to the LE scan, offers the image service once connected and keeps what is written to
 * it (the identity, then the blocks in order).
 */
final class BootDeviceStandIn {
    final BluetoothDevice device;
    byte[] identity;
    final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int expectedBlock;
    private BluetoothGatt gatt;

    BootDeviceStandIn(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("HJ BOOT");
    }

    void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
    }

    /** Accepts the GATT connection the app opened, after which the app discovers the services. */
    void acceptConnection(Context context) {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(FwUpdateActivity.OAD_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int props = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        service.addCharacteristic(new BluetoothGattCharacteristic(FwUpdateActivity.IMAGE_IDENTIFY, props,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(FwUpdateActivity.IMAGE_BLOCK, props,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received(intent.getStringExtra(BluetoothLeService.EXTRA_UUID), shadowOf(gatt).getLatestWrittenBytes());
            }
        }, new IntentFilter(BluetoothLeService.ACTION_DATA_WRITE), Context.RECEIVER_EXPORTED);
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    private void received(String uuid, byte[] data) {
        if (FwUpdateActivity.IMAGE_IDENTIFY.toString().equals(uuid)) {
            identity = data;
        } else if (((data[0] & 0xFF) | (data[1] & 0xFF) << 8) == expectedBlock) {
            expectedBlock++;
            image.write(data, 2, data.length - 2);
        }
    }

    byte[] image(int length) {
        return Arrays.copyOf(image.toByteArray(), length);
    }
}
