package com.solrira.i;

import com.solrira.controller.sglle.ConnParamInfo;

/**
 * Description :蓝牙51 的一些方法
 */
public interface SingleBleDevice {

    /**
     * Sent by sendbdc with no extras.
     */
    public static final String ACTION_TEST_KEY = "com.solrira.controller.SingleBleDevice.ACTION_TEST_KEY";

    /**
     * 自动测试<br>
     * 这是一个同步方法
     *
     * @param timeOut 等待结果时间(ms) <br/>
     *                返回-1 上一次发正在测试，放弃本次测试<br/>
     *                返回-2 等待被中断<br/>
     *                返回-3 超时<br/>
     *                否则返回测试结果
     */
    double autoTest(long timeOut);

    /**
     * 请求当前已存在的连接参数，这是一个同步方法，最多等待1s
     *
     * @return 获取成功{最小间隔，最大间隔，延迟，超时} 获取失败null
     */
    int[] requestParam();

    /**
     * 修改连接参数<br>
     * 这是一个同步方法
     *
     * @param min
     * @param max
     * @param delay
     * @param timeout
     * @param libDelay 多少ms后执行断连
     * @return 返回新的参数
     */
    int[] setParam(int min, int max, int delay, int timeout, int libDelay);

    /**
     * The shown adapter forwards this to setParam, so it changes parameters rather than only
     * reading them.
     */
    int[] requestParam(int min, int max, int delay, int timeout, int libDelay);

    void changeToImgA();

    void enableTestKey();

    void disableTestKey();

    // 设置蓝牙设备名字，名字最长12个字符
    void setBleName(String name, boolean reflesh);

    /**
     * 返回采样点的变量系数，这个在每次自动测试后都保存了一个值
     */
    double getCV();

    /**
     * 返回连接参数信息
     */
    ConnParamInfo getConnectionParamInfo();

}
