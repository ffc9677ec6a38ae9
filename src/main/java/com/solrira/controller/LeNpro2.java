package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.solrira.controller.sglle.ConnParamInfo;
import com.solrira.i.SingleBleDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.MelvivanLog;

import java.util.Arrays;

/**
 * The new-BLE nPro pad ("npro2"): the BleProN protocol (its 0x81 key and 0x82 motion frames
 * included) plus the single-BLE commands, which go to the adapter as in BleC1.
 */
public class LeNpro2 extends BleProN implements SingleBleDevice {
    BleDevice.SglLeAdapter adapter;

    LeNpro2(Context context, Handler handler, BluetoothDevice bluetoothDevice, String name, ControllerListener listener, int controllerId) {
        super(context, handler, bluetoothDevice, name, listener, controllerId);
        adapter = new BleDevice.SglLeAdapter(context);
    }

    @Override
    protected void onOtherCase(byte cmd, byte[] value) {
        switch (cmd) {
            case (byte) 0xAD:
                if (value.length == 8) adapter.onUpdateConnParam(Arrays.copyOfRange(value, 1, 8));
                else errors++;
                break;
            case (byte) 0xAE:
                if (value.length == 7) adapter.onUpdateConnParam(value);
                else errors++;
                break;
            case (byte) 0xA8:
                if (value.length == 1) adapter.sendbdc();
                else errors++;
                break;
            case (byte) 0xAC:
                if (value.length == 1) adapter.onAutoTestData(value[0]);
                else errors++;
                break;
            default:
                MelvivanLog.w("拿到了以我的能力还暂时无法解析的奇怪的数据");
                break;
        }
    }

    @Override
    public double autoTest(long timeout) {
        return adapter.autoTest(timeout);
    }

    @Override
    public int[] setParam(int interval, int retrans_time, int stop, int code, int timeout) {
        return adapter.setParam(interval, retrans_time, stop, code, timeout);
    }

    @Override
    public int[] requestParam() {
        return adapter.requestParam();
    }

    @Override
    public int[] requestParam(int interval, int retrans_time, int stop, int code, int timeout) {
        return adapter.requestParam(interval, retrans_time, stop, code, timeout);
    }

    @Override
    public void changeToImgA() {
        adapter.changeToImgA();
    }

    @Override
    public void enableTestKey() {
        adapter.enableTestKey();
    }

    @Override
    public void disableTestKey() {
        adapter.disableTestKey();
    }

    @Override
    public void setBleName(String name, boolean isM) {
        adapter.setBleName(name, isM);
    }

    @Override
    public double getCV() {
        return adapter.getCV();
    }

    @Override
    public ConnParamInfo getConnectionParamInfo() {
        return adapter.getConnectionParamInfo();
    }
}
