/*
 * Drives a BLE gamepad-type controller through five setup writes and decodes its frames into key,
 * motion and battery events. onReadInfo checks each frame's exact payload length per command byte.
 * The 0xDB reply carries a 32-bit key map that fills defaultKeyStateInt and seeds lastKeyBits, and
 * then reports the connection. 0xD1 frames combine four stick bytes with 32 key bits. Those bits
 * are read against the map, so they decode with an all-zero map until a 0xDB reply has arrived.
 * The other frames are handled separately: D0 carries function keys, 81 carries extra keys, 82
 * carries 16-bit motion and D2 carries battery. Each decoder keeps its last state in fields, so
 * only changes reach the listener.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.solrira.i.MelvivanProN;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.util.Arrays;

public class BleProN extends BleDevice implements MelvivanProN {
    /**
     * For key index 0 to 31, holds the bit value that means "pressed" in D1 frames. It is filled
     * MSB-first from the 0xDB map.
     */
    protected int[] defaultKeyStateInt = new int[32];
    /**
     * The last D1 key bit per index, in the same MSB-first order as defaultKeyStateInt.
     */
    private int[] lastKeyBits = new int[32];
    /**
     * The last four D1 stick bytes, unsigned (0 to 255).
     */
    private int lastRawBytes[] = new int[4]; /*上次raw bytes*/
    /**
     * The last D0 byte; only its high nibble is compared.
     */
    private byte lastFunctionKeyState = 0x00; /*上次功能按键状态*/
    /**
     * The last decoded 0x81 state. It is protected so subclasses overriding on81KeyAction can
     * share it.
     */
    protected int kstate;

    BleProN(Context context, Handler handler, BluetoothDevice bluetoothDevice, String DFU, ControllerListener listener, int controllerId) {
        super(context, handler, bluetoothDevice, DFU, listener, controllerId);
        /*默认按键状态*/
        Arrays.fill(defaultKeyStateInt, 0);
        Arrays.fill(lastKeyBits, 0);
        Arrays.fill(lastRawBytes, 0);
        kstate = 0;
    }

    @Override
    protected int getAllStep() {
        // Five steps, matching cases 0 to 4.
        return 5;
    }

    @Override
    protected void onWriteInfo() {
        // From five errors on, nothing is written. This method does not disconnect.
        if (errors < 5) {
            switch (step) {
                case 0:
                    write(new byte[]{0x67, 0x04, (byte) 0xDA, 0x45}, "");
                    break;
                case 1:
                    write(new byte[]{0x67, 0x05, (byte) 0xDC, 0x00, 0x48}, "");
                    break;
                case 2:
                    write(new byte[]{0x67, 0x05, (byte) 0xDC, 0x02, 0x4A}, "");
                    break;
                case 3:
                    write(new byte[]{0x67, 0x05, (byte) 0xDD, 0x12, 0x5B}, "");
                    break;
                case 4:
                    write(new byte[]{0x67, 0x04, (byte) 0xDB, 0x46}, "");
                    break;
            }
        }
    }

    @Override
    protected void onReadInfo(byte cmd, byte[] data) {
        switch (cmd) {

            /*按键数据*/
            case (byte) 0x81: {
                if (data.length != 4) {
                    MelvivanLog.e("81命令字和帧长不匹配");
                    errors++;
                    return;
                }
                // Reset here and on every other good frame, so the error limit only counts
                // consecutive bad frames.
                errors = 0;
                on81KeyAction(data);
                return;
            }

            /*不含按键，只有移动的数据*/
            case (byte) 0x82: {
                if (data.length != 8) {
                    MelvivanLog.e("82命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                onNewMotion(data);
                return;
            }

            /*功能按键数据D0*/
            case (byte) 0xD0: {
                if (data.length != 1) {
                    MelvivanLog.e("D0命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                handleFunctionKeys(data[0]);
                return;
            }

            /*包含按键、摇杆的一页格式化数据*/
            case (byte) 0xD1: {
                if (data.length != 8) {
                    MelvivanLog.e("D1命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                handleKeyAndMotionReport(data);
                return;
            }

            /*手柄电量*/
            case (byte) 0xD2: {
                if (data.length != 2) {
                    MelvivanLog.e("D2命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                onBattery(data);
                return;
            }

            /*收到了映射表，准备开始工作*/
            case (byte) 0xdb: {
                // On a bad length, the current step's command is written again and step is not
                // advanced.
                if (data.length != 4) {
                    MelvivanLog.e("帧长命令字不匹配");
                    errors++;
                    onWriteInfo();
                    return;
                }
                // The map is applied before onConnected, so D1 decoding is ready before the
                // listener learns of the connection. No onWriteInfo follows, because step 5 has no
                // write.
                applyInitialKeyMap(data);
                step++;
                errors = 0;
                if (!isRunning) {
                    isRunning = true;
                    listener.onConnected(controllerId, device.getAddress(), name, this);
                }
                break;
            }

            default: {
                onOtherCase(cmd, data);
            }
        }
    }

    /**
     * 其他的属性，子类覆写该方法
     */
    protected void onOtherCase(byte cmd, byte[] data) {
        MelvivanLog.e("拿到了以我的能力还暂时无法解析的奇怪的数据");
    }


    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_NPRO;
    }

    @Override
    public String getDriverName() {
        if (DeviceNameUtils.match(name, "")) {
            return "";
        } else if (DeviceNameUtils.match(name, "")) {
            return "";
        }

        return "";
    }

    /**
     * 初始按键映射表
     */
    private void applyInitialKeyMap(byte[] data) {
        MelvivanLog.e(controllerId + "手柄收到初始映射表：" + NumberBytes.getHexString(data, 0, 3));
        // In byte i, bit 0x80 sets index i*8 and 0x01 sets index i*8+7. For example, data[0]=0xA0
        // sets indices 0 and 2.
        for (int i = 0; i < data.length; ++i) {
            if ((data[i] & 0x80) != 0) defaultKeyStateInt[(i << 3)] = 1;
            if ((data[i] & 0x40) != 0) defaultKeyStateInt[(i << 3) + 1] = 1;
            if ((data[i] & 0x20) != 0) defaultKeyStateInt[(i << 3) + 2] = 1;
            if ((data[i] & 0x10) != 0) defaultKeyStateInt[(i << 3) + 3] = 1;
            if ((data[i] & 0x08) != 0) defaultKeyStateInt[(i << 3) + 4] = 1;
            if ((data[i] & 0x04) != 0) defaultKeyStateInt[(i << 3) + 5] = 1;
            if ((data[i] & 0x02) != 0) defaultKeyStateInt[(i << 3) + 6] = 1;
            if ((data[i] & 0x01) != 0) defaultKeyStateInt[(i << 3) + 7] = 1;
        }
        // Seeds each key with its released value, so the first D1 frame reports only keys that are
        // pressed.
        for (int i = 0; i < 32; ++i) lastKeyBits[i] = 1 - defaultKeyStateInt[i];
        MelvivanLog.e("keystate:" + Arrays.toString(defaultKeyStateInt));
    }

    /**
     * 更新功能按键(D0)
     */
    private void handleFunctionKeys(byte newState) {
        int keyId;
        /* 与上次状态异或，得到变化的按键 */
        byte keys = (byte) (lastFunctionKeyState ^ newState);
        if (listener != null) {
            for (int i = 0; i < 4; ++i) {
                // Bits 4 to 7 map to keys 33 to 36, and the action is the new bit. For example,
                // 0x00 to 0x10 gives onKey with action 1 and key 33.
                if (((1 << (i + 4)) & keys) != 0) {
                    keyId = i + 33;
                    listener.onKey(controllerId, (newState >>> (i + 4)) % 2, keyId, 0, SOURCE_BLE);
                }
            }
        }
        MelvivanLog.e("功能按键按下：新状态b：" + NumberBytes.bytes2bits((byte) (newState&0xff)) + "" + NumberBytes.bytes2bits((byte) (lastFunctionKeyState&0xff)) + "" + NumberBytes.bytes2bits((byte) (keys&0xff)));
        lastFunctionKeyState = newState;
    }

    /**
     * 包含按键、摇杆的一页格式化数据
     */
    private void handleKeyAndMotionReport(byte[] data) {
        // The key bits are read with offset 4, after the four stick bytes. Bit 31 belongs to key
        // 0.
        int keybits = NumberBytes.bytes2Int(data, 4);

        if (listener != null) {
            /*键盘上报，检测按键状态*/
            for (int i = 0; i < lastKeyBits.length; i++) {
                int bit = ((keybits >> (31 - i)) & 1);
                if (lastKeyBits[i] != bit) {
                    int keyId = i;
                    // The key is pressed when the new bit equals its map value, and released
                    // otherwise.
                    if (bit == defaultKeyStateInt[i]) {
                        listener.onKey(controllerId, 1, keyId, 0, SOURCE_BLE); // 按住
                    } else {
                        listener.onKey(controllerId, 0, keyId, 0, SOURCE_BLE); // 松开
                    }
                }
            }

            /*手柄上报，检测摇杆状态*/
            int i;
            // The loop breaks at the first stick byte that changed. If i reaches 4, all four are
            // equal to the last frame and no motion event is sent.
            for (i = 0; i < lastRawBytes.length; ++i) {
                int iData = data[i] & 0xff;
                if (lastRawBytes[i] != iData) {
                    break;
                }
            }
            if (i != 4) {
                MelvivanLog.e("" + NumberBytes.byte2bits(data[0]) + " " + NumberBytes.byte2bits(data[1]) + " " + NumberBytes.byte2bits(data[2]) + " " + NumberBytes.byte2bits(data[3]) + " ");
                int[] rawMotionInt = new int[4];
                float[] rawMotion = new float[4];
                for (i = 0; i < lastRawBytes.length; ++i) {
                    rawMotionInt[i] = (data[i] & 0xff);
                    // 0 maps to -127 and 1 to 255 map to -127 to 127, which is then scaled to -1
                    // to 1. For example, 0x80 gives 0.0, 0xFF gives 1.0 and 0x00 gives -1.0.
                    if (rawMotionInt[i] == 0) {
                        rawMotionInt[i] = -127;
                    } else {
                        rawMotionInt[i] -= 128;
                    }
                    rawMotion[i] = (rawMotionInt[i]) / 127.0f;
                }
                listener.onMotion(controllerId, rawMotion, rawMotionInt, 0, SOURCE_BLE);
            }
        }
        // The state is saved even with no listener, so the next frame is compared with this one.
        for (int i = 0; i < lastRawBytes.length; ++i) {
            lastRawBytes[i] = (int) (data[i] & 0xff);
        }
        for (int i = 0; i < lastKeyBits.length; ++i) {
            lastKeyBits[i] = ((keybits >> (31 - i)) & 1);
        }
    }

    /**
     * 新的移动数据
     */
    protected void onNewMotion(byte[] data) {
        int[] rawf = new int[4];
        // Each 16-bit axis comes from a byte pair passed to bytes2Short in reversed order.
        rawf[0] = NumberBytes.bytes2Short(data[1], data[0]);
        rawf[1] = NumberBytes.bytes2Short(data[3], data[2]);
        rawf[2] = NumberBytes.bytes2Short(data[5], data[4]);
        // The fourth axis has its sign inverted.
        rawf[3] = -NumberBytes.bytes2Short(data[7], data[6]);
        float[] motion = new float[4];
        // The raw values are divided by 128. For example, a raw value of 64 gives 0.5.
        for (int i = 0; i < 4; ++i) motion[i] = rawf[i] / 128.0f;
        listener.onMotion(controllerId, motion, rawf, 0, SOURCE_BLE);
    }

    /**
     * 一些按键动作
     */
    protected void on81KeyAction(byte[] data) {
        // The bytes are reordered as data[3], data[0], data[1], data[2]. Bit i, counted from the
        // LSB, maps to key code 600+i, with action 1 when set. For example, bit 2 newly set gives
        // onKey with action 1 and code 602.
        int state = NumberBytes.bytes2Int(data[3], data[0], data[1], data[2]);
        int keys = state ^ kstate;
        for (int i = 0; i < 32; ++i) {
            if (((1 << i) & keys) != 0) {
                int keyCode = 600 + i;
                int action = ((1 << i) & state) == 0 ? 0 : 1;
                MelvivanLog.i("KeyAction: code:" + keyCode + " action:" + action);
                listener.onKey(controllerId, action, keyCode, 0, SOURCE_BLE);
            }
        }
        kstate = state;
    }

    /**
     * 代码包含电池信息在内的帧
     */
    protected void onBattery(byte[] data) {
        if (listener != null) {
            // A little-endian 16-bit value with data[0] as the low byte. For example, 0x64 0x00
            // gives 100.
            int battery = ((data[0] & 0xff) + (data[1] & 0xff) * 256);
            listener.batteryInfo(controllerId, battery);
        }
    }

}
