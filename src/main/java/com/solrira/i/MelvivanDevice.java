package com.solrira.i;

import com.solrira.listener.DeviceUpgradeCallback;

import java.io.File;

/**
 * Common view of a connected controller; DeviceUtils filters these by getDeviceType.
 */
public interface MelvivanDevice {

    /**
     * 固件升级
     *
     * @param file 固件文件
     * @param cb   升级回调接口
     */
    void upgrade(File file, DeviceUpgradeCallback cb);

    String getSerizeNo();

    int getIc();

    /**
     * 获取当前固件版本
     *
     * @return 固件版本
     */
    String getFirewareVersion();

    /**
     * 驱动名
     *
     * @return 驱动名
     */
    @Deprecated
    String getDriverName();

    /**
     * 手柄类型
     *
     * @return 手柄类型
     */
    int getDeviceType();

    /**
     * 设置连接类型
     *
     * @param type
     */
    void setConnectType(int type);

    /**
     * 获取控制器Id
     *
     * @return 控制器Id
     */
    int getControllerId();

    int getSourceType();

    String getAddress();

    String getName();

}
