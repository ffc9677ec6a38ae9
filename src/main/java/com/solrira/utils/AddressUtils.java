/*
 * Rewrites Bluetooth address strings between the "00" and "C0" prefix forms, and strips an
 * address's first octet.
 */
package com.solrira.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public class AddressUtils {
    //disable instantiate
    private AddressUtils() {

    }
    /**
     * 将地址前缀替换为C0格式
     *
     * @param address 原地址
     * @return  地址为null时返回null

     */
    public static String getLeAddress(String address) {
        // The first two characters are replaced whatever they are, so "00:1A:22:33:44:55" becomes
        // "C0:1A:22:33:44:55".
        return  address!=null?"C0"+address.substring(2):null;
    }

    /**
     * 由00..或C0..的地址转为00..格式
     *  @param address 00或C0的地址
     * @return  如非00或C0格式地址，直接返回null
     */
    public static String getSppAddress(String address) {
        // Other prefixes return null.
        return address!=null&&(address.startsWith("00")||address.startsWith("C0"))?"00"+address.substring(2):null;
    }

    /**
     * 转换为通用格式
     * @param address
     * @return
     */
    public static String getUniversalAddress(BluetoothDevice address) {
        return getUniversalAddress(address.getAddress());
    }

    public static String getUniversalAddress(String address){

        if(!BluetoothAdapter.checkBluetoothAddress(address)){
            MelvivanLog.e("not a  valid address:"+address);

        }else {

            // A valid address loses its first octet and colon, so "C0:11:22:33:44:55" gives
            // "11:22:33:44:55". An invalid address is logged and returned unchanged.
            address = address.substring(3);
        }
        return address;

    }

}
