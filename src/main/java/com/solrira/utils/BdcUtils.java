/*
 * Sends a broadcast intent that announces a controller's connection, disconnection or error, with
 * the controller id, address and name as extras.
 */
package com.solrira.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 发送连接广播常量
 */

public class BdcUtils {

    private BdcUtils() {
    }

    /**
     *
     * @param context
     * @param connectType 连接状态
     * @param controllerType  连接设备类型
     * @param address   连接设备地址
     * @param name 连接设备名称
     */
    public static void sendConnBdc(Context context,int connectType,int controllerType,String address, String name) {
        Intent appIntent = new Intent();
        String bdcAction;
        // connectType 1, 2 and 3 select the connected, disconnected and error actions. Any other
        // value is logged, and nothing is sent.
        switch (connectType){
            case 1:
                bdcAction="com.solrira.controller.ACTION_CONNECTED";
                break;
            case 2:
                bdcAction="com.solrira.controller.ACTION_DISCONNECTED";
                break;
            case 3:
                bdcAction="com.solrira.controller.ACTION_ERROR";
                break;
            default:
                MelvivanLog.e("bdc type not exists:"+connectType);
                return;
        }
        appIntent.setAction(bdcAction);
        // The controllerType argument goes under the "controllerId" key, which is the key
        // receivers read.
        appIntent.putExtra("controllerId", controllerType);
        appIntent.putExtra("address", address);
        appIntent.putExtra("name", name);
        context.sendBroadcast(appIntent);
        MelvivanLog.e("sendConnBdc: "+bdcAction+"  name:"+name+" addr:"+address);

    }
}
