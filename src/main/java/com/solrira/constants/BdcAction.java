/*
 * Names the broadcast action strings for connection error, connection success and disconnection,
 * plus the platform's configuration-changed action. The final class holds only these constants.
 */
package com.solrira.constants;

public final class BdcAction {

    /** 连接error */
    public static final String ACTION_ERROR = "com.solrira.controller.ACTION_ERROR";

    /** 连接成功 */
    public static final String ACTION_CONNECTED = "com.solrira.controller.ACTION_CONNECTED";

    /** 连接断开 */
    public static final String ACTION_DISCONNECTED = "com.solrira.controller.ACTION_DISCONNECTED";
    
    /** 配置参数改变 */
    public static final String ACTION_CONFIGURATION_CHANGED = "android.intent.action.CONFIGURATION_CHANGED";

}
