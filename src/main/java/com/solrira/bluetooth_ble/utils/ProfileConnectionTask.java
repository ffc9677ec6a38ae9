/*
 * Runs on the shared executor after a profile proxy connects. It reads the proxy's connected
 * devices and logs each one with its name, address, type, bond state and current thread. It then
 * passes the list through the owner's Exchanger to the thread waiting in
 * BluetoothLeUtils.getConnectedDevices.
 */
package com.solrira.bluetooth_ble.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.solrira.utils.MelvivanLog;

import java.util.List;

final class ProfileConnectionTask implements Runnable
{
    ProfileConnectionTask(ProfileServiceListener owner,
            BluetoothProfile profile, int profileType)
    {
        this.owner = owner;
        this.profile = profile;
        this.profileType = profileType;
    }
    
    @Override
    public final void run()
    {
        try
        {
            List<BluetoothDevice> devices = profile.getConnectedDevices();
            for (BluetoothDevice d : devices)
            {
                MelvivanLog.i(BluetoothLeUtils.TAG,
                        "# " + d.getName() + "|" + d.getAddress() + "|"
                                + d.getType() + "|" + d.getBondState() + "|"
                                + Thread.currentThread().getId() + "|"
                                + Thread.currentThread().getName());
            }
            owner.exchanger.exchange(devices);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Kept in finally so the proxy is released even when listing or the exchange throws.
            owner.adapter.closeProfileProxy(profileType, profile);
        }
    }
    
    final ProfileServiceListener owner;
    final BluetoothProfile profile;
    final int profileType;
}
