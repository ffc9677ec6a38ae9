/*
 * Runs a device firmware upgrade as a state machine driven by device replies. upgrade checks the
 * file against the chip type and sends the opening request through the subclass's write;
 * onFrameData then takes each reply's command byte and value. Replies 0xea, 0xeb and 0xec move
 * through repeating the request, announcing the frame count, and streaming the file in numbered
 * 100-byte frames, with mReq, the file stream and the counters shared between these steps.
 * Progress and errors go to tip, and upFree is called on failure and once the file is exhausted.
 */
package com.solrira.bluetooth.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solrira.listener.DeviceUpgradeCallback;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 设备OTA升级用到的协助工具
 */

public abstract class DeviceUpgradeHelper {

    protected InputStream mInputStream;
    protected FileReader mFileReader;
    protected BufferedReader mBufferedReader;
    /**
     * The last request sent; a repeated 0xea reply resends it, and from the 0xeb step on it is the
     * 100-byte buffer reused for every frame.
     */
    protected volatile byte[] mReq;
    public DeviceUpgradeCallback callback;
    private File firmwareFile;
    /**
     * Number of 0xea replies needed before the frame count is sent: 2 for chip type 6 and 1
     * otherwise, so only chip 6 gets the opening request twice.
     */
    private int retryCount;
    /**
     * Count of 96-byte data frames, rounded up; used in the count request and for the progress
     * percentage.
     */
    long frameCount = 0;
    int bytesRead = 0;
    /**
     * Index of the next frame to send, so after a write it is one past the index the device should
     * acknowledge.
     */
    int frameIndex = 0;
    int lastIndex = 0;
    int checksum = 0;
    int ackedToken = 0;
    /**
     * Only the last two bytes are filled from each 0xec acknowledgment; the 0xeb step zeroes the
     * first two.
     */
    byte[] tokenBytes = new byte[4];
    protected long mFileSize;

    protected Handler uiHandler = new Handler(Looper.getMainLooper());
    protected int ic;

    /**
     * 弹框提示
     * @param message
     * @param type 1.一般进度2.错误提示3.更新中4.升级完成
     */
    protected abstract void tip(String message, int type);
    protected abstract boolean write(byte[] msg, String tag);
    protected abstract void upFree();

    /**
     * 开始升级
     * @param firmware 固件文件
     * @param cb 回调
     * @param chipType 控制芯片类型（3、5、6）
     */
    public void upgrade(File firmware,DeviceUpgradeCallback cb, int chipType)
    {
        callback = cb;
        if (firmware == null) {
            tip("更新错误：文件null", 2);
            return;
        }
        this.ic = chipType;
        retryCount = (chipType == 6) ? 2 : 1;
        // checkfName returns false for chip types other than 3, 5 and 6, so those are rejected
        // here too.
        if(!checkfName(firmware,chipType))
        {
            tip("更新错误：控制芯片与固件不符", 2);
            return;
        }
        firmwareFile = firmware;
        if (!firmwareFile.exists() || firmwareFile.isDirectory()) {
            tip("未找到设备固件更新文件", 2);
            return;
        }
        mFileSize = firmwareFile.length();
        tip("开始更新", 1);
        // The second byte equals the request length (4 here, 6 for the count request), matching
        // the header, length and type layout BlueUtils.req reads; 0xea is the command whose reply
        // onFrameData handles.
        mReq = new byte[]{0x67, (byte)0x04, (byte)0xea, 0x55};
        try {
            write(mReq, "发送更新请求");
        } catch (Exception e) {
            e.printStackTrace();
            tip("写入信息失败", 2);
        }
    }

    public void onFrameData(byte cmd, byte[] value)
    {
        try {
            int i = 0;
            int n = 0;
            switch (cmd) {
                case (byte)0xed:
                    MelvivanLog.e("cmd:0xed---文件已烧录完成");
                    break;
                case (byte)0xea:
                    retryCount--;
                    if (retryCount > 0) {
                        if (!write(mReq, "正在校验文件")) {
                            throw new Exception("写入信息失败");
                        }
                    } else {
                        // A 1000-byte file is 10 full 96-byte frames plus 40 bytes left over, so
                        // frameCount is 11.
                        frameCount = (mFileSize / 96) + ((mFileSize % 96 == 0) ? 0 : 1);
                        MelvivanLog.e("frameSize = " + frameCount);
                        mReq = new byte[]{0x67, (byte)0x06, (byte)0xeb, 0, 0, 0};
                        // 写入总的包数
                        mReq[3] = (byte) (frameCount >>> 8);
                        mReq[4] = (byte) (frameCount);
                        // The last byte starts at 0 and adds up the other five with byte
                        // wraparound; for 11 frames 0x67+0x06+0xeb+0x00+0x0b is 355, stored as
                        // 0x63.
                        for (i = 0, n = mReq.length - 1; i < n; i++) {
                            mReq[n] += mReq[i];
                        }
                        tip("正在校验文件", 3);
                        if (!write(mReq, "正在校验文件")) {
                            throw new Exception("写入信息失败");
                        }
                    }
                    break;
                case (byte)0xec:
                    MelvivanLog.e("0xec data = " + NumberBytes.getHexString(value));

                    // The acknowledged index comes from the first two value bytes, so value must
                    // hold at least two.
                    tokenBytes[2] = value[0];
                    tokenBytes[3] = value[1];
                    ackedToken = NumberBytes.bytes2Int(tokenBytes);

                    MelvivanLog.e("token = " + ackedToken + ", next = " + frameIndex);

                    // The ack must name the frame just sent, frameIndex - 1; a mismatch goes to
                    // the catch below, which reports it and calls upFree.
                    if (ackedToken + 1 != frameIndex) {
                        MelvivanLog.e("数据帧序号错误: next = " + ackedToken + ", total = " + frameIndex);
                        throw new Exception("数据帧序号错误");
                    }
                    sendNextFrame();
                    break;
                case (byte)0xeb:
                    tip("开始读取更新文件", 3);
                    // The file is opened only after the device accepts the frame count; each frame
                    // is 2 index bytes, 96 data bytes and 2 checksum bytes, so lastIndex is 99.
                    mInputStream = new FileInputStream(firmwareFile);
                    mReq = new byte[100];
                    lastIndex = mReq.length - 1;
                    Arrays.fill(tokenBytes, (byte) 0);
                    frameIndex = 0;
                    sendNextFrame();
                    break;
                default:
                    MelvivanLog.e("设备更新中，暂不处理其他数据：key" + NumberBytes.getHexString(cmd) + " value:" + NumberBytes.getHexString(value));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tip("更新异常：" + e.getMessage(), 2);
            upFree();
        }
    }

    private void sendNextFrame() {
        try {
            int i = 0;
            try {
                // Filling with 0xff pads a short final chunk: a 40-byte last read leaves bytes 42
                // through 97 at 0xff.
                Arrays.fill(mReq, (byte) 0xff);
                // Fills bytes 2 to 97 and returns -1 only when no file bytes are left, so the call
                // after the last acknowledged frame ends the upgrade.
                bytesRead = BlueUtils.read_with_log(mInputStream, mReq, 2, 96);
                if (bytesRead >= 0) {
                    MelvivanLog.e("total = " + frameIndex + ", read = " + bytesRead);
                    // Frame 5 of 11 shows 45%.
                    tip("正在更新设备 " + (int) (((float) frameIndex / frameCount) * 100) + "%", 3);
                    // 每包数据先写入帧序号
                    mReq[0] = (byte) (frameIndex >>> 8);
                    mReq[1] = (byte) frameIndex;
                    mReq[lastIndex - 1] = 0;
                    mReq[lastIndex] = 0;
                    frameIndex++;
                    // 计算校验和
                    checksum = 0;
                    // Sums bytes 0 through 97, index and data, as unsigned values; only the low 16
                    // bits are stored, big-endian, in the last two bytes.
                    for (i = 0; i < lastIndex - 1; i++) {
                        checksum &= 0xffff;
                        checksum += (int) (mReq[i] & 0xff);
                    }
                    // 把校验和写入数组
                    mReq[lastIndex - 1] = (byte) (checksum >>> 8);
                    mReq[lastIndex] = (byte) checksum;
                    // 写入一帧
                    write(mReq, "bin文件信息");
                } else {
                    // 全部读取完毕了
                    onUpgradeDone();
                }
            } catch (Exception e) {
                throw e;
            }
        } finally {
            // bytesRead is negative only after end of file, so resources are released once the
            // upgrade completes; an exception is released by onFrameData's catch instead.
            if (bytesRead < 0) {
                // 释放资源
                upFree();
            }
        }
    }

    private void onUpgradeDone() {
        MelvivanLog.e("Up ok.");
        tip("设备更新完成！请稍等片刻，重启手柄后重新连接", 4);
    }

    public static boolean checkfName(File firmware,int controlChipType)
    {
        // Chip types 3, 5 and 6 map to a name prefix, which may appear anywhere in the file name
        // since contains is used; a null file or other type gives false.
        boolean b = false;
        String firmwarePrefix = "";
        switch (controlChipType) {
            case 3:
                firmwarePrefix = "melvivan_pro_";
                break;
            case 5:
                firmwarePrefix = "melvivan_npro_";
                break;
            case 6:
                firmwarePrefix = "melvivan_m2_";
                break;
            default:
                MelvivanLog.e("不支持的控制芯片类型："+controlChipType);
                return b;
        }
        if(firmware!=null){
            String fName = firmware.getName();
            if (!TextUtils.isEmpty(fName)) {
                b = fName.contains(firmwarePrefix);
            }
        }
        return b;
    }
}
