/*
 * Callback interface for device upgrades: progress tips with a command code, a failure reason, or
 * success.
 */
package com.solrira.listener;

/**
 * 设备升级相关接口
 */
public interface DeviceUpgradeCallback {
    void tip(String tip, int cmd);
    void fail(String why);
    void success(String address);
}
