package com.solrira.listener;

import com.solrira.i.MelvivanDevice;

/**
 * Every callback takes controllerId first, so one listener can serve several controllers at once.
 */
public interface ControllerListener {

    void onMouse(int controllerId, int wheel, int source);

    /**
     * A move by dx, dy; the three-argument onMouse carries a wheel turn.
     */
    void onMouse(int controllerId, int dx, int dy, int source);

    void onKey(int controllerId, int action, int keyCode, int index, int source);

    void onMotion(int controllerId, float[] acc, int[] keys, int word, int source);
    /**
     * 控制器电量通知
     *
     * @param controllerId
     * @param percent
     */
    void batteryInfo(int controllerId, int percent);

    /**
     * 控制器连接通知
     *
     * @param controllerId
     * @param address
     * @param name
     * @param melvivanDevice
     */
    void onConnected(int controllerId, String address, String name, MelvivanDevice melvivanDevice);

    /**
     * 控制器连接中的状态通知，输出蓝牙连接状态
     *
     * @param controllerId
     * @param address
     * @param name
     * @param source
     */
    void onConnecting(int controllerId, String address, String name, int source);

    /**
     * 控制器断开连接
     *
     * @param controllerId
     * @param address
     */
    void onDisconnected(int controllerId, String address, String name);

    /**
     * 控制器开始断开连接
     *
     * @param controllerId
     * @param address
     * @param name
     */
    void onDisconnecting(int controllerId, String address, String name);

    /**
     * 控制器错误通知
     *
     * @param controllerId
     * @param address
     * @param name
     * @param errorCode
     * @param msg
     */
    void onError(int controllerId, String address, String name, int errorCode, String msg);

    /**
     * DPI档位变化通知
     *
     * @param controllerId
     * @param dpi
     * @param source
     */
    void onDpiChange(int controllerId, int dpi, int source);
}
