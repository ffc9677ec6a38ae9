/*
 * Implements the single-device commands over two abstract write methods and pairs each synchronous
 * call with a callback. autoTest, requestParam and setParam clear a one-slot queue, send a
 * command, then block until onAutoTestData or onUpdateConnParam fills that queue or the wait times
 * out. During an auto test, a start byte clears the interval list, each data byte appends the
 * milliseconds since the previous byte, and an end byte computes the coefficient of variation and
 * delivers it. Preset values, read-back values and intervals are also kept in a shared
 * ConnParamInfo.
 */
package com.solrira.controller.sglle;

import android.content.Context;
import android.content.Intent;

import com.solrira.i.SingleBleDevice;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;
import com.solrira.utils.VarianceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class AbstractSglLeAdapter implements SingleBleDevice {

    // ==============AUTOTEST=========================
    protected volatile int tstate;// 0---不在测试 1---在测试

    protected Context context;
    /**
     * Milliseconds between consecutive auto-test data bytes, cleared at each start byte and copied
     * into info.blanks after autoTest.
     */
    protected ArrayList<Integer> deltimes;
    protected long curTestTime;
    protected double cv;
    protected ConnParamInfo info;
    /**
     * Capacity 1: hands one coefficient from onAutoTestData to the thread blocked in autoTest.
     */
    protected ArrayBlockingQueue<Double> autoTestRes = new ArrayBlockingQueue<Double>(1);
    /**
     * Capacity 1: onUpdateConnParam puts the parsed reply here and requestParam or setParam takes
     * it.
     */
    protected ArrayBlockingQueue<int[]> reqParam = new ArrayBlockingQueue<>(1);

    public AbstractSglLeAdapter(Context context) {
        this.context = context;
        info = new ConnParamInfo();
        deltimes = new ArrayList<Integer>(256);
    }

    // 当收到自动测试任何的程序调用该方法记录数据
    public void onAutoTestData(byte ch) {
        // Example: start at 1000 ms, data at 1015 and 1030 gives intervals [15, 15]; the 0xFF byte
        // then computes their coefficient of variation.
        switch (ch) {
            case (byte) 0xFF:// 结束
                tstate = 0;
                double res = VarianceUtil.getCV(deltimes);
                cv = res;
                // offer does not block; it succeeds because autoTest cleared the queue before
                // sending.
                MelvivanLog.e("testres :" + res + "  put into Queue? " + autoTestRes.offer(res));
                break;
            case 0:// 开始 ，只需要计算一次时间就好
                tstate = 1;
                //只需要更新起始时间即可
                calAndRefreshTime();
                deltimes.clear();
                break;
            default:
                int elapsedMs = calAndRefreshTime();
                deltimes.add(elapsedMs);
                break;
        }
    }

    public int calAndRefreshTime() {
        // Returns the gap since the previous call and makes now the reference for the next one.
        long cotime = System.currentTimeMillis();
        int elapsedMs = (int) (cotime - curTestTime);
        curTestTime = cotime;
        return elapsedMs;
    }

    @Override
    public double autoTest(long timeout) {
        info.blanks = null;
        // A test still running makes this call return -1 at once, without sending and with
        // info.blanks left null.
        if (tstate == 1) {
            return -1;
        }
        // Drops any stale result so the poll below can only see the one produced by this request.
        autoTestRes.clear();
        write("自动测试数据", true, (byte) 0xAC);
        try {
            Double res = autoTestRes.poll(timeout, TimeUnit.MILLISECONDS);
            // Reset even on timeout, so a lost end byte does not block later tests.
            tstate = 0;
            if (res == null) {
                return -3;
            }
            return res;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } finally {
            // Runs on success, timeout and interruption alike, so info.blanks holds the intervals
            // from this attempt.
            if (deltimes != null) {
                info.blanks = new ArrayList<>();
                info.blanks.addAll(deltimes);
            }
        }
        return -2;
    }

    @Override
    public int[] requestParam() {
        byte[] cmd = new byte[20];
        cmd[0] = 103;
        cmd[1] = 4;
        cmd[2] = (byte) 0xAE;
        cmd[3] = 25;
        // Cleared before writing so only a reply arriving after this command is taken.
        reqParam.clear();
        write(cmd, "请求参数", 0);
        int[] param = null;
        try {
            param = reqParam.poll(1000, TimeUnit.MILLISECONDS);
            MelvivanLog.i("AE获取连接参数：" + Arrays.toString(param));
            // On timeout info.current becomes null; on interruption it keeps its previous value
            // and null is returned.
            if (param == null) {
                //写失败！
                info.current = null;
            } else {
                info.current = Arrays.copyOf(param,param.length);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Sends the given bytes with a log label; the flag is passed through to the implementation.
     */
    protected abstract void write(String info, boolean reflash, byte... value);

    /**
     * Sends a prepared command buffer with a log label after the given delay in milliseconds.
     */
    protected abstract void write(byte[] cmd, String str, long delayMs);

    /**
     * 当回调得到connectionParam
     */
    public void onUpdateConnParam(byte[] value) {
        // Needs at least 7 bytes. Each of the first three values takes a byte pair passed in
        // reverse order.
        int[] cp = new int[4];
        cp[0] = NumberBytes.bytes2Int(new byte[]{value[1], value[0]});
        cp[1] = NumberBytes.bytes2Int(new byte[]{value[3], value[2]});
        cp[2] = NumberBytes.bytes2Int(new byte[]{value[5], value[4]});
        // Masking keeps the last value unsigned: byte 0xC8 gives 200, not -56.
        cp[3] = value[6] & 0xFF;
        // Clearing first makes the single slot always hold the newest reply instead of failing the
        // offer.
        reqParam.clear();
        reqParam.offer(cp);
        MelvivanLog.e("offer req");
    }

    public void sendbdc() {
        Intent it = new Intent(SingleBleDevice.ACTION_TEST_KEY);
        context.sendBroadcast(it);
    }

    /**
     * 修改连接参数<br/>
     * 这是一个同步方法
     *
     * @param min
     * @param max
     * @param sdelay
     * @param supervision
     * @param libDelay     多少ms后执行断连
     * @return 返回新的参数
     */
    @Override
    public int[] setParam(int min, int max, int sdelay, int supervision,
                          int libDelay) {
        // Recorded before sending, so info.preset shows the request even when no reply comes.
        info.preset = new int[]{min, max, sdelay, supervision, libDelay};
        byte[] cmd = new byte[20];
        cmd[0] = 103;
        cmd[1] = 0x0E;
        cmd[2] = (byte) 0xAD;
        // Each value contributes elements 3 and 2 of its int2Bytes array, in that order.
        cmd[3] = NumberBytes.int2Bytes(min)[3];
        cmd[4] = NumberBytes.int2Bytes(min)[2];
        cmd[5] = NumberBytes.int2Bytes(max)[3];
        cmd[6] = NumberBytes.int2Bytes(max)[2];

        cmd[7] = NumberBytes.int2Bytes(sdelay)[3];
        cmd[8] = NumberBytes.int2Bytes(sdelay)[2];

        cmd[9] = NumberBytes.int2Bytes(supervision)[3];
        cmd[10] = NumberBytes.int2Bytes(supervision)[2];

        cmd[11] = NumberBytes.int2Bytes(libDelay)[3];
        cmd[12] = NumberBytes.int2Bytes(libDelay)[2];
        // 计算校验和
        for (int i = 0; i < 13; i++) {
            // Byte addition wraps, so the checksum is the sum modulo 256: a sum of 0x12C stores
            // 0x2C.
            cmd[13] += cmd[i];
        }
        write(cmd, "设置连接参数", 0);
        int[] param = null;

        try {
            param = reqParam.poll(1000, TimeUnit.MILLISECONDS);
            MelvivanLog.i("setParam:min:"+min+" max:"+max+" delay:"+libDelay+"res: "+Arrays.toString(param));
            reqParam.clear();
            // The value returned comes from this fresh read-back, not from the reply to the set
            // command.
            param = requestParam();
        } catch (InterruptedException e) {
            e.printStackTrace();
            MelvivanLog.i("setParam:min:"+min+" max:"+max+" delay:"+libDelay+"res: null");
        }
        return param;
    }

    @Override
    public int[] requestParam(int min, int max, int sdelay, int supervision,
                              int libDelay) {
        // Same as setParam; the arguments are written to the device, not just read.
        return setParam(min, max, sdelay, supervision, libDelay);
    }

    @Override
    public void changeToImgA() {
        write("切换到A", false, (byte) 0xaa);

    }

    @Override
    public void enableTestKey() {
        write("开启按键测试", false, (byte) 0xA8, (byte) 0x01);
    }

    @Override
    public void disableTestKey() {
        write("关闭按键测试", false, (byte) 0xA8, (byte) 0x00);
    }

    @Override
    public void setBleName(String bleName, boolean broadcastName) {
        byte[] cmd = new byte[14];
        // Name slots the name does not fill keep this 0x14 fill value.
        Arrays.fill(cmd, (byte) 0x14);
        byte[] name = NumberBytes.s2bytes(bleName, 12);
        cmd[0] = (byte) 0xA9;
        for (int i = 0; i < name.length; i++) {
            cmd[i + 1] = name[i];
        }
        // Trailing byte selects 0x01 when broadcastName is true, otherwise 0xFF.
        cmd[13] = (byte) (broadcastName ? 0x01 : 0xFF);
        write("蓝牙设备名字", false, cmd);
    }

    @Override
    public double getCV() {
        return cv;
    }

    @Override
    public ConnParamInfo getConnectionParamInfo() {
        return info;
    }

}
