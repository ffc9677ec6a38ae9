/*
 * Reads the serial Bluetooth stream of a device with 32 key bits and four axes and turns its
 * frames into listener events: connection() reads up to 128 bytes at a time, parseFrames splits
 * them into checksummed frames, and the 0xD0 and 0xD1 decoders report function-key, key and axis
 * changes. setDefaultKeyState's reply fills keyStates, the resting level of each key bit that
 * updateKeysAndMotion compares against; until then it is all zero. The errors field is shared by
 * the loop and the parser, and 5 or more disconnects.
 */
package com.solrira.controller;

import com.solrira.i.MelvivanProN;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class SppProN extends SppDevice implements MelvivanProN {

    /**
     * Last 0xD0 byte; only its top four bits are compared.
     */
    private byte functionKeyState = 0x00;

    SppProN(ImprovedBluetoothDevice device, String address, int id) {
        super(device, address, id);
        // All three arrays start at zero; initKeyStates later sets keyStates and lastKeyBits.
        Arrays.fill(keyStates, 0);
        Arrays.fill(lastKeyBits, 0);
        Arrays.fill(lastAxisBytes, 0);
    }


    /**
     * Resting level of key index i, from the 0xDB reply; index 0 is the most significant bit.
     */
    private int[] keyStates = new int[32];
    /**
     * Previous bit of each key index, from the last 0xD1 frame.
     */
    private int[] lastKeyBits = new int[32];
    private int[] lastAxisBytes = new int[4];

    @Override
    protected boolean setDefaultKeyState() {
        byte keyState[] = new byte[4];
        //读取默认的键盘状态
        try {
            // The 0xDB request frame; its checksum 0x46 is the low byte of 0x67 + 0x04 + 0xDB =
            // 0x146. A null reply or an exception fails the connect, and onConnected follows only
            // after keyStates is filled.
            keyState = req(out, in, new byte[]{0x67, 0x04, (byte) 0xDB, 0x46}, (byte) 0xdb, keyState, 3, 10000);
            if (keyState == null)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        initKeyStates(keyState);
        if (listener != null)
            listener.onConnected(controllerId, address, name, this);
        return true;
    }


    @Override
    protected void connection() {
        isRunning = true;
        while (isRunning) {
            // Checked before each read; five or more errors disconnect and end the loop without an
            // onError call.
            if (errors >= 5) {
                MelvivanLog.e("");
                disconnect(true);
                break;
            }
            if (errors > 0) {
                MelvivanLog.e("resume from errors");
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
                // Setting 5 and continuing sends the next pass through the disconnect branch
                // above.
                errors = 5;
                continue;
            }
            // A negative length is end of stream; it and 0xFFFF count as errors and reading goes
            // on.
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
    protected void setMouseDPI() {
    }

    @Override
    protected void other() {
    }

    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_NPRO;
    }

    @Override
    public String getDriverName() {
        return DeviceNameUtils.match(name, "") ? "" : "";
    }

    /**
     * The start of a frame that a read cut off; the next read's bytes follow it.
     */
    private byte[] partial = new byte[0];

    /**
     * Frames are 0x67, total length, command, payload, then checksum. Held bytes go in front
     * first; a frame longer than the data waits in partial, and a tail not starting with 0x67 is
     * dropped and counted.
     */
    private void parseFrames(int length, byte[] buf) {
        if (partial.length > 0) {
            byte[] joined = Arrays.copyOf(partial, partial.length + length);
            System.arraycopy(buf, 0, joined, partial.length, length);
            buf = joined;
            length = joined.length;
            partial = new byte[0];
        }
        boolean isDone = false;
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

            // Earlier returns keep length at or above buf[1], so equality means this frame is the
            // last.
            if (length == buf[1]) {
                isDone = true;
            }

            // Byte sum with wrap-around: the last byte must equal the low eight bits of the sum of
            // all bytes before it.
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

            // While upgradeHelper is set every valid frame goes to it instead of the decoders.
            if (upgradeHelper != null) {
                upgradeHelper.onFrameData(buf[2], data);
            } else {

                // Each known command needs one exact frame length; a mismatch is logged, counted
                // and skipped.
                switch (buf[2]) {
                    case (byte) 0xd0:
                        if (buf[1] != 5) {
                            MelvivanLog.e("D0命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        handshake(buf[3]);
                        break;
                    case (byte) 0xd1:
                        if (buf[1] != 12) {
                            MelvivanLog.e("D1命令字和帧长不匹配");
                            errors++;
                            break;
                        }
                        updateKeysAndMotion(Arrays.copyOfRange(buf, 3, 11));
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
                    default:
                        onOtherCase(buf[2], data);
                        break;
                }
            }

            errors = 0;
            if (isDone) {
                break;
            }
            byte[] rest = Arrays.copyOfRange(buf, buf[1], length);
            MelvivanLog.e("" + NumberBytes.getHexString(rest));
            length -= buf[1];
            buf = rest;
        }
        if (!isDone) {
            MelvivanLog.e("" + NumberBytes.getHexString(buf, 0, length));
            errors++;
        }
    }

    protected void onOtherCase(byte cmd, byte[] data) {
        //处理其他未知命令，子类可以复写这个方法
        MelvivanLog.e("拿到了以我的能力还暂时无法解析的奇怪的数据");
    }


    /**
     * Compares bits 4 to 7 with the last byte; bit i + 4 gives key 33 + i with action equal to its
     * new value. Going from 0x00 to 0x20 reports key 34 with action 1.
     */
    private void handshake(byte b) {
        byte changeState = (byte) (functionKeyState ^ b);

        if (listener != null) {
            //只处理 bit4~bit7 上发生变化的功能按键
            for (int i = 0; i < 4; i++) {
                if ((changeState & (1 << (i + 4))) != 0) {
                    // b widens with sign extension, but after the unsigned shift the remainder
                    // still yields bit i + 4, bit 7 included.
                    int action = (b >>> (i + 4)) % 2;
                    int key = i + 33;
                    listener.onKey(controllerId, action, key, 0, SOURCE_SPP);
                }
            }
        }

        MelvivanLog.e("功能按键按下：新状态b：" + NumberBytes.bytes2bits((byte) (b & 0xff))
                + "" + NumberBytes.bytes2bits((byte) (functionKeyState & 0xff))
                + "" + NumberBytes.bytes2bits((byte) (changeState & 0xff)));
        //更新功能键状态
        functionKeyState = b;
    }

    /**
     * buf is the 8-byte payload: bytes 0 to 3 are axes and the key bits come from bytes2Int(buf,
     * 4). Key index i is bit 31 - i; a change reports key i with action 1 if the new bit equals
     * keyStates[i], else 0. Both last-value arrays update even without a listener.
     */
    private void updateKeysAndMotion(byte buf[]) {
        int keyBits = NumberBytes.bytes2Int(buf, 4);
        if (listener != null) {
            for (int i = 0; i < lastKeyBits.length; i++) {
                int bit = (keyBits >> (31 - i)) & 0x01;
                if (lastKeyBits[i] != bit) {
                    if (bit == keyStates[i]) {
                        listener.onKey(controllerId, 1, i, 0, SOURCE_SPP);
                    } else {
                        listener.onKey(controllerId, 0, i, 0, SOURCE_SPP);
                    }
                }
            }

            int index;
            // Stops at the first changed axis byte, so index 4 means none changed and no motion is
            // sent.
            for (index = 0; index < lastAxisBytes.length; index++) {
                int axis = buf[index] & 0xff;
                if (lastAxisBytes[index] != axis)
                    break;
            }
            if (index != 4) {
                MelvivanLog.e(NumberBytes.byte2bits(buf[0]) + " " + NumberBytes.byte2bits(buf[1]) + " " + NumberBytes.byte2bits(buf[2]) + " " + NumberBytes.byte2bits(buf[3]) + " ");
                int values_i[] = new int[4];
                float values_f[] = new float[4];
                for (int i = 0; i < 4; i++) {
                    // Maps 0x80 to 0, 0xFF to 127 and both 0x00 and 0x01 to -127, keeping the
                    // range symmetric; the float divides by 127, so 0xC0 gives 64 and about 0.504.
                    int t = buf[i] & 0xff;
                    if (t == 0) {
                        t = -127;
                    } else {
                        t = t - 128;
                    }
                    values_i[i] = t;
                    values_f[i] = (float) t / 127;
                }
                listener.onMotion(controllerId, values_f, values_i, 0, SOURCE_SPP);
            }
        }

        for (int i = 0; i < 4; i++) {
            lastAxisBytes[i] = buf[i] & 0xff;
        }

        for (int i = 0; i < lastKeyBits.length; i++) {
            lastKeyBits[i] = (keyBits >> (31 - i)) & 0x01;
        }

    }

    /**
     * Bit 7 of byte i sets index i * 8 and bit 0 sets i * 8 + 7, matching the
     * most-significant-first order in updateKeysAndMotion. Only ones are written.
     */
    private void initKeyStates(byte keys[]) {
        MelvivanLog.e(NumberBytes.getHexString(keys, 0, 3));
        int state;
        for (int i = 0; i < keys.length; i++) {
            state = (keys[i] & 0x80);
            if (state != 0)
                keyStates[i * 8 + 0] = 1;
            state = (keys[i] & 0x40);
            if (state != 0)
                keyStates[i * 8 + 1] = 1;
            state = (keys[i] & 0x20);
            if (state != 0)
                keyStates[i * 8 + 2] = 1;
            state = (keys[i] & 0x10);
            if (state != 0)
                keyStates[i * 8 + 3] = 1;
            state = (keys[i] & 0x08);
            if (state != 0)
                keyStates[i * 8 + 4] = 1;
            state = (keys[i] & 0x04);
            if (state != 0)
                keyStates[i * 8 + 5] = 1;
            state = (keys[i] & 0x02);
            if (state != 0)
                keyStates[i * 8 + 6] = 1;
            state = (keys[i] & 0x01);
            if (state != 0)
                keyStates[i * 8 + 7] = 1;
        }

        // Starting each previous bit opposite its resting level makes the first 0xD1 frame report
        // action 1 for every key whose bit equals keyStates.
        for (int i = 0; i < lastKeyBits.length; i++)
            lastKeyBits[i] = 1 - keyStates[i];

        MelvivanLog.e("keystate:" + Arrays.toString(keyStates));
    }
}
