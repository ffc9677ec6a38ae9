/*
 * Reads a mouse-type device's serial Bluetooth stream: connection() reads up to 128 bytes at a
 * time and passes each read to parseFrames, which splits it into checksummed frames and routes
 * each payload by command byte to a decoder that raises listener callbacks. Decoders keep the last
 * button, key and DPI state in fields and report only changes. The errors field is shared: bad
 * reads and frames raise it, valid frames clear it, and a count of 5 at the top of the read loop
 * disconnects.
 */
package com.solrira.controller;

import com.solrira.i.MelvivanM2;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

//M2 手柄类
public class SppM2 extends SppDevice implements MelvivanM2 {

    SppM2(ImprovedBluetoothDevice device, String address, int controllerId) {
        super(device, address, controllerId);
    }

    /**
     * Last decoded DPI, 0 until a 0xE8 reply or frame arrives.
     */
    private int dpi;

    @Override
    public int getDpi() {
        return dpi;
    }

    @Override
    protected boolean setDefaultKeyState() {
        //读取默认的键盘状态
        try {
            // A full request frame: length 4, command 0xDB, checksum 0x46, the low byte of 0x67 +
            // 0x04 + 0xDB = 0x146. The reply is not kept; only an exception fails the connect.
            req(out, in, new byte[]{0x67, 0x04, (byte) 0xDB, 0x46}, (byte) 0xdb, new byte[4], 3, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (listener != null)
            listener.onConnected(controllerId, address, name, this);
        return true;
    }

    @Override
    protected void setMouseDPI() {
        MelvivanLog.e("setMouseDPI ..");
        byte data[] = new byte[4];
        Arrays.fill(data, (byte) 0);
        data[0] = 0x67;
        data[1] = 0x04;
        data[2] = (byte) 0xE8;
        data[3] = 0x53;
        byte dpi[] = new byte[2];
        Arrays.fill(dpi, (byte) 0);
        try {
            // On an exception dpi stays the zero-filled array and updateDpi still runs with it.
            dpi = req(out, in, data, (byte) 0xE8, dpi, 3, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateDpi(dpi);
    }

    @Override
    protected void other() {

    }

    @Override
    protected void connection() {
        isRunning = true;
        while (isRunning) {
            // Checked before each read, so a count of 5 ends the loop, disconnecting and reporting
            // error code 102.
            if (errors == 5) {
                MelvivanLog.e("");
                disconnect(false);
                if (listener != null) {
                    listener.onError(controllerId, getAddress(), getName(), 102, "");
                }
                break;
            }
            if (errors > 0) {
                MelvivanLog.e("resume from errors：" + errors);
            }
            byte[] buf = new byte[128];
            Arrays.fill(buf, (byte) 0);
            int len = 0;
            try {
                len = in.read(buf, 0, buf.length);
            } catch (IOException e) {
                if (isRunning) {
                    e.printStackTrace();
                    MelvivanLog.e("读取出现问题");
                }
                // The break skips the disconnect and onError branch above.
                errors = 5;
                break;
            }

            // A negative length is end of stream; it and 0xFFFF count as errors and the loop reads
            // again.
            if (len < 0 || len == 0xFFFF) {
                MelvivanLog.e("读取长度错误");
                errors++;
                continue;
            }
            MelvivanLog.e(controllerId + "" + NumberBytes.getHexString(buf, 0, len));
            parseFrames(len, buf);
        }
        isRunning = false;
    }

    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_MOUTH;
    }

    @Override
    public String getDriverName() {
        return "MelviVanMouse";
    }

    /**
     * The start of a frame that a read cut off; the next read's bytes follow it.
     */
    private byte[] partial = new byte[0];

    /**
     * Frames start with 0x67; byte 1 is the whole frame length, byte 2 the command, the last byte
     * the checksum. A 14-byte read holding an 8-byte frame then a 6-byte one handles the first,
     * keeps bytes 8 to 13 with length 6, then stops after the second since it fills the rest.
     */
    private void parseFrames(int length, byte[] buf) {
        // Bytes held from the previous read go in front, so a frame split across reads is parsed
        // whole.
        if (partial.length > 0) {
            byte[] joined = Arrays.copyOf(partial, partial.length + length);
            System.arraycopy(buf, 0, joined, partial.length, length);
            buf = joined;
            length = joined.length;
            partial = new byte[0];
        }
        boolean isDone = false;
        // If what remains does not start with 0x67 the loop ends and the tail is dropped and
        // counted below.
        while (buf[0] == 0x67) {
            if (buf.length < 4) {
                MelvivanLog.e(buf.length + "");
                partial = buf;
                return;
            } else if (buf[1] < 4) {
                MelvivanLog.e("帧长异常:第一个字节：" + buf[1] + "  帧实际长度：" + length);
                errors++;
                return;
            } else if (length < buf[1]) {
                partial = Arrays.copyOf(buf, length);
                return;
            }

            if (length <= buf[1]) {
                isDone = true;
            }

            // The check adds bytes with wrap-around: the last byte must equal the low eight bits
            // of the sum of all bytes before it.
            byte xor = 0;
            for (int i = 0; i < buf[1] - 1; i++) {
                xor += buf[i];
            }

            if (xor != buf[buf[1] - 1]) {
                MelvivanLog.e("校验字不匹配");
                errors++;
                return;
            }

            byte[] data = Arrays.copyOfRange(buf, 3, ((int) buf[1]) - 1);

            // While upgradeHelper is set, every valid frame goes to it and none is decoded here.
            if (upgradeHelper != null) {
                upgradeHelper.onFrameData(buf[2], data);
            } else {
                // Each known command needs one exact frame length; a mismatch is logged, counted
                // and skipped.
                switch (buf[2]) {
                    case (byte) 0xd3:
                        if (buf[1] != 8) {
                            MelvivanLog.e("命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        updateMouseMove(Arrays.copyOfRange(buf, 3, 7));
                        break;
                    case (byte) 0xd4:
                        if (buf[1] != 7) {
                            MelvivanLog.e("命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        updateMouseButtons(Arrays.copyOfRange(buf, 3, 6));
                        break;
                    case (byte) 0xd5:
                        if (buf[1] != 8) {
                            MelvivanLog.e("命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        updateKeyboard(Arrays.copyOfRange(buf, 3, 7));
                        MelvivanLog.e("" + NumberBytes.bytes2bits(Arrays.copyOfRange(buf, 3, 7)));
                        break;
                    case (byte) 0xd2:
                        if (buf[1] != 6) {
                            MelvivanLog.e("D2命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        onBattery(Arrays.copyOfRange(buf, 3, 5));
                        break;
                    case (byte) 0xDD:
                        if (buf[1] != 5) {
                            MelvivanLog.e("DD命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        MelvivanLog.e("controllerId:" + controllerId + "  设置通信方式成功:" + NumberBytes.bytes2bits(buf[3]));
                        break;
                    case (byte) 0xe0:
                        if (buf[1] != 20) {
                            MelvivanLog.e("帧长命令字不匹配");
                            errors++;
                            break;
                        }
                        byte[] data_14 = Arrays.copyOfRange(buf, 3, 19);
                        try {
                            serizeNo = new String(data_14, "UTF-8");
                            MelvivanLog.e("controllerId:" + controllerId + "  序列号读取成功：" + serizeNo + "" + NumberBytes.getHexString(data_14));
                            errors = 0;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                    case (byte) 0xE8:
                        if (buf[1] != 6) {
                            MelvivanLog.e("E8命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        updateDpi(Arrays.copyOfRange(buf, 3, 5));
                        break;
                    default:
                        onOtherCase(buf[2], data);
                        break;
                }
            }

            errors = 0;
            if (isDone) {
                break;
            }
            // Drops the handled frame; length then counts only unread bytes.
            byte[] rest = Arrays.copyOfRange(buf, buf[1], length);
            MelvivanLog.e("" + NumberBytes.getHexString(rest));
            length -= buf[1];
            buf = rest;
        }
        // The loop ended on bytes not starting with 0x67; they count as one error.
        if (!isDone) {
            MelvivanLog.e("" + NumberBytes.getHexString(buf, 0, length));
            errors++;
        }
    }

    protected void onOtherCase(byte cmd, byte[] data) {
        //处理其他未知命令，子类可以复写这个方法
        MelvivanLog.e("拿到了以我的能力还暂时无法解析的奇怪的数据");
    }

    private void updateDpi(byte res[]) {
        dpi = NumberBytes.getDpiOrBattery(res);
        if (listener != null)
            listener.onDpiChange(controllerId, dpi, SOURCE_SPP);
        MelvivanLog.e("MouseDpi：" + dpi + "-----res0:" + res[0] + " res1:" + res[1]);
    }

    /**
     * All ones, so the first 0xD5 frame reports every clear bit.
     */
    private int keyState = 0xffffffff;

    /**
     * Reports only changed bits, from bit 31 down: bit i gives key 231 - i, action 1 when clear
     * and 0 when set. Going from all ones to 0xFFFFFFFE reports key 231 with action 1. The state
     * is saved even without a listener.
     */
    private void updateKeyboard(byte[] buf) {

        int newState = NumberBytes.bytes2Int(buf);
        if (newState == keyState) {
            return;
        }
        if (listener != null) {
            int changeState = newState ^ keyState;
            MelvivanLog.e("新的键盘状态 newKeyboard:" + NumberBytes.int2Bits(newState) + "" + NumberBytes.int2Bits(changeState));
            for (int i = 31; i >= 0; i--) {
                if (((changeState >>> i) & 0x1) != 0) {
                    int action = 1 - ((newState >>> i) & 1);
                    int key = 231 - i;
                    listener.onKey(controllerId, action, key, 0, SOURCE_SPP);
                }
            }
        }
        keyState = newState;
    }

    /**
     * All ones, so the first 0xD4 frame reports each clear bit.
     */
    private byte mouseButtons = -1;
    private byte extraButtons = -1;

    /**
     * Non-zero byte 0 goes to onMouse as is; changed bits of byte 1 give key 108 - i and of byte 2
     * key 116 - i, with action 1 when the bit is clear.
     */
    private void updateMouseButtons(byte[] buf) {

        if (buf[0] != 0 && listener != null) {
            listener.onMouse(controllerId, buf[0], SOURCE_SPP);
        }

        if (buf[1] != mouseButtons) {
            // The mask drops the sign extension from mixing two bytes into an int.
            int xor = (mouseButtons ^ buf[1]) & 0xff;
            for (int i = 7; i >= 0; i--) {
                if (((xor >>> i) & 0x1) != 0) {
                    if (listener != null) {
                        int action = 1 - ((buf[1] >>> i) & 1);
                        int key = 108 - i;
                        listener.onKey(controllerId, action, key, 0, SOURCE_SPP);
                    }
                }
            }
            mouseButtons = buf[1];
        }
        if (buf[2] != extraButtons) {
            int xor = (extraButtons ^ buf[2]) & 0xff;
            for (int i = 7; i >= 0; i--) {
                if (((xor >>> i) & 0x1) != 0) {
                    if (listener != null) {
                        int action = 1 - ((buf[2] >>> i) & 1);
                        int key = 116 - i;
                        listener.onKey(controllerId, action, key, 0, SOURCE_SPP);
                    }
                }
            }
            extraButtons = buf[2];
        }

    }

    /**
     * Each axis takes its two bytes in reverse frame order and decodes a signed short, passed on
     * as an int.
     */
    private void updateMouseMove(byte[] buf) {

        byte[] X = {buf[1], buf[0]};
        byte[] Y = {buf[3], buf[2]};
        short x = NumberBytes.bytes2Short(X);
        short y = NumberBytes.bytes2Short(Y);

        if (listener != null) {
            listener.onMouse(controllerId, (int) x, (int) y, SOURCE_SPP);
        }
        MelvivanLog.e("" + x + "" + y + "--" + NumberBytes.bytes2bits(buf));
    }

}
