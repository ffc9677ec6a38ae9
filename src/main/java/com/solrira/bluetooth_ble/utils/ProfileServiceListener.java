/*
 * Receives the profile proxy opened by getConnectedDevices and forwards it, with the profile id,
 * to a ProfileConnectionTask on the shared executor; the task reads the exchanger and adapter
 * fields held here.
 */
package com.solrira.bluetooth_ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import java.util.concurrent.Exchanger;

final class ProfileServiceListener implements BluetoothProfile.ServiceListener
{
    ProfileServiceListener(Exchanger exchanger, BluetoothAdapter adapter)
    {
        this.exchanger = exchanger;
        this.adapter = adapter;
    }
    
    @Override
    public final void onServiceConnected(int profile, BluetoothProfile services)
    {
        BluetoothLeUtils.executor.execute(new ProfileConnectionTask(this,
                services, profile));
    }
    
    @Override
    public final void onServiceDisconnected(int i)
    {
    }
    
    final Exchanger exchanger;
    final BluetoothAdapter adapter;
}
