package com.solrira.listener;

import com.solrira.i.MelvivanDevice;

/**
 * Every callback takes controllerId first, so one listener can serve several controllers at once.
 */
public interface ControllerListener {

    void onMouse(int controllerId, int dx, int dy);

    /**
     * Same as the three-argument onMouse but also carries btn.
     */
    void onMouse(int controllerId, int dx, int dy, int btn);

    void onKey(int controllerId, int selectorId, int state, int verticalDir, int horizontalDir);

    void onMotion(int controllerId, float[] acc, int[] keys, int word, int wordButtons);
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
     * @param name
     * @param address
     * @param melvivanDevice
     */
    void onConnected(int controllerId, String name, String address, MelvivanDevice melvivanDevice);

    /**
     * 控制器连接中的状态通知，输出蓝牙连接状态
     *
     * @param controllerId
     * @param name
     * @param address
     * @param state
     */
    void onConnecting(int controllerId, String name, String address, int state);

    /**
     * 控制器断开连接
     *
     * @param controllerId
     * @param address
     */
    void onDisconnected(int controllerId, String name, String address);

    /**
     * 控制器开始断开连接
     *
     * @param controllerId
     * @param name
     * @param address
     */
    void onDisconnecting(int controllerId, String name, String address);

    /**
     * 控制器错误通知
     *
     * @param controllerId
     * @param name
     * @param address
     * @param errorCode
     * @param msg
     */
    void onError(int controllerId, String name, String address, int errorCode, String msg);

    /**
     * DPI档位变化通知
     *
     * @param controllerId
     * @param step
     * @param dpi
     */
    void onDpiChange(int controllerId, int step, int dpi);
}
