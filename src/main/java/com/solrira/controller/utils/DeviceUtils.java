/*
 * Looks up devices from the controller service's device list, filtering by the getDeviceType code
 * or by implementation of SingleBleDevice. Matches keep list order, and the single-result lookups
 * return the first match or null.
 */
package com.solrira.controller.utils;

import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.i.SingleBleDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {


    public static <T extends MelvivanDevice> List<T> getDevices(ControllerService cs,int dType) {
        List<T> list = new ArrayList<>();
        List<MelvivanDevice> devices = cs.getMelvivanDevices();
        for (MelvivanDevice melvivanDevice : devices) {
            if (melvivanDevice.getDeviceType() == dType) {
                // The cast to T is unchecked, so the caller's chosen T must match the devices
                // carrying this type code.
                list.add((T) melvivanDevice);
            }
        }
        return list;
    }

    public static <T extends MelvivanDevice> T getOneDevice(ControllerService cs,int dType) {
        for (MelvivanDevice melvivanDevice : cs.getMelvivanDevices()) {
            if (melvivanDevice.getDeviceType()==dType) {
                return (T) melvivanDevice;
            }
        }
        return null;
    }

    /**
     * Matches by interface rather than by type code and returns the first such device, or null if
     * there is none.
     */
    public static SingleBleDevice getOneSglLe(ControllerService cs){
        List<MelvivanDevice> devices = cs.getMelvivanDevices();
        for (MelvivanDevice melvivanDevice:devices){
            if(melvivanDevice instanceof SingleBleDevice){
                return (SingleBleDevice) melvivanDevice;
            }
        }
        return null;
    }



}
