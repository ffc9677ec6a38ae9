/*
 * Holds the integer codes for the two device types (HID 4, SPP/BLE 3) and the three connection
 * sources (HID -1, SPP 1, BLE 2). The private constructor blocks instantiation.
 */
package com.solrira.constants;

public class ConnectType {
    // 蓝牙类型
    /**
     * 连接HID蓝牙
     */
    public static final int TYPE_HID = 4;
    /**
     * 连接SPP/BLE蓝牙
     */
    public static final int TYPE_SPPBLE = 3;

    // 连接方式
    /**
     * HID连接方式
     */
    public static final int SOURCE_HID = -1;
    /**
     * SPP连接方式
     */
    public static final int SOURCE_SPP = 1;
    /**
     * BLE连接方式
     */
    public static final int SOURCE_BLE = 2;

    /**
     * 不能被实例化
     */
    private ConnectType() {

    }
}
