/*
 * BleC1 runs the handshake and input decoding for a BLE keyboard and mouse controller. onWriteInfo
 * sends one fixed command for the current step, and each valid 0xA6 reply that arrives in
 * onOtherCase advances step and calls onWriteInfo again, until step 6 sends a single close frame.
 * Every other reply is checked against an expected length: a mismatch increments errors and a
 * valid frame resets it. Mouse (0xD6) and keyboard (0xD7) frames become listener onKey/onMouse
 * calls by comparing them with the last button, modifier and key state kept in fields. Parameter,
 * test and naming work is delegated to a SglLeAdapter, which also receives the parsed 0xAD, 0xAE,
 * 0xA8 and 0xAC frames.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.solrira.controller.sglle.ConnParamInfo;
import com.solrira.i.SingleBleDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.util.Arrays;
import java.util.HashSet;

/**
 * ble键盘鼠标设备
 */
public class BleC1 extends BleM2 implements SingleBleDevice {
    /**
     * Created once in the constructor; onOtherCase feeds it parameter and test frames, and the
     * SingleBleDevice methods at the end of the class forward to it.
     */
    BleDevice.SglLeAdapter adapter;

    BleC1(Context context, Handler handler, BluetoothDevice bluetoothDevice, String name, ControllerListener listener, int controllerId) {
        super(context, handler, bluetoothDevice, name, listener, controllerId);
        adapter = new BleDevice.SglLeAdapter(context);
    }

    @Override
    protected void onWriteInfo() {
        // errors counts malformed frames since the last valid one; once it reaches 5, the link is
        // dropped instead of sending the next step's command.
        if (errors >= 5) {//产品指令相应超过5次自动断开连接
            disconnect(true);
            MelvivanLog.e("controllerId:" + controllerId + " errors超过限制 自动断开");
            return;
        }
        // Steps 0 to 5 each send one fixed frame, and only the device's 0xA6 reply moves step on,
        // so the frames go out one at a time and in order; a step above 6 matches default and
        // sends nothing.
        switch (step) {
            default:
                break;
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
                write(new byte[]{0x67, 0x04, (byte) 0xE8, 0x53}, "DPI E8");//鼠标dpi
                break;
            case 5:
                write(new byte[]{0x67, 0x04, (byte) 0xDB, 0x46}, "");
                break;
            case 6:
                close000();
                break;
        }
    }

    @Override
    protected int getAllStep() {
        return super.getAllStep();
    }

    @Override
    protected void onOtherCase(byte cmd, byte[] value) {
        switch (cmd) {
            default:
                MelvivanLog.w("拿到了以我的能力还暂时无法解析的奇怪的数据");
                break;


            // The step advances and the next command is sent only for a one-byte reply, so a
            // malformed reply leaves step where it was.
            case (byte) 0xA6:
                if (value.length != 1) {
                    MelvivanLog.e("AC命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                step++;
                MelvivanLog.i("" + NumberBytes.bytes2bits(value));
                onWriteInfo();
                break;

            case (byte) 0xAD://设置参数
                if (value.length != 8) {
                    MelvivanLog.e("AD命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                MelvivanLog.e("" + NumberBytes.bytes2bits(value));
                // The first byte is dropped, so the adapter gets the same 7-byte length that an
                // 0xAE frame passes whole.
                adapter.onUpdateConnParam(Arrays.copyOfRange(value, 1, 8));
                break;

            case (byte) 0xAE://返回参数
                if (value.length != 7) {
                    MelvivanLog.e("AC命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                MelvivanLog.e("" + NumberBytes.bytes2bits(value));
                adapter.onUpdateConnParam(value);
                break;

            case (byte) 0xA8:
                if (value.length != 1) {
                    MelvivanLog.e("A8命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                adapter.sendbdc();
                break;

            case (byte) 0xAC://自动测试数据
                if (value.length != 1) {
                    MelvivanLog.e("AC命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                MelvivanLog.i("自动测试数据帧AC：" + NumberBytes.bytes2bits(value));
                adapter.onAutoTestData(value[0]);
                break;

            case (byte) 0xD6://通用鼠标数据帧(D6)
                if (value.length != 6) {
                    MelvivanLog.e("D6命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                MelvivanLog.i("通用鼠标数据帧(D6)：" + NumberBytes.bytes2bits(value));
                handleMouseKey(value);
                break;
            case (byte) 0xD7://通用键盘数据帧(D7)
                if (value.length != 8) {
                    MelvivanLog.e("D7命令字和帧长不匹配");
                    errors++;
                    break;
                }
                errors = 0;
                MelvivanLog.i("通用键盘数据帧(D7)：" + NumberBytes.bytes2bits(value));
                updateKeyboardState(value);
                break;
        }
    }

    /**
     * 处理键盘数据帧：value[0]为修饰键位图，value[2]起为按键码
     *
     * @param value
     */
    private void updateKeyboardState(byte[] value) {
        // XOR with the previous modifier byte marks each changed bit, and the bits are reported
        // from 7 down to 0 as key codes 290 to 297. Example: previous 0x00, now 0x02 gives ds 0x02
        // and a single onKey with action 1 and code 291.
        if (value[0] != lastKeyState) {
            // Both bytes are sign-extended to int before the XOR, so the mask keeps only the 8
            // meaningful bits.
            int ds = (lastKeyState ^ value[0]) & 0xFF;//产生差异的位置为1
            for (int i = 7; i >= 0; i--) {
                if ((ds >>> i & 1) != 0) {//从高位开始
                    if (listener != null)
                        listener.onKey(controllerId, (value[0] >>> i) & 1, i + 290, 0, SOURCE_BLE);
                }
            }
            lastKeyState = value[0];
        }
        // Key slots are processed only when value[1] is zero; otherwise only the modifier update
        // above applies.
        if (value[1] == 0) {
            // lastKeys holds the previous frame's key codes other than 0 and 1; codes still
            // present are removed while the new frame is scanned, so whatever remains was
            // released.
            HashSet<Byte> lastKeys = new HashSet<>();
            for (byte b : pressedKeys) {
                if (b != 0 && b != 1) {
                    lastKeys.add(b);
                }
            }
            // A slot equal to 1 discards the key part of the frame before any event is sent, and
            // pressedKeys stays as it was.
            for (int i = 2; i < value.length; i++) {
                if (value[i] == 1) {
                    MelvivanLog.e(" 00000001 exists,ignore this frame");
                    return;
                }
            }
            // Example: previous slots {0x04}, new slots {0x04, 0x05}. 0x04 is removed from
            // lastKeys without an event, 0x05 is reported down as 305, and nothing is reported up.
            for (int i = 2; i < value.length; i++) {
                if (value[i] != 0 && !lastKeys.remove(value[i])) {
                    listener.onKey(controllerId, 1, value[i] + 300, 0, SOURCE_BLE);
                    MelvivanLog.e("c1 key down:" + (value[i] + 300));
                }
            }

            // 上一帧按下而本帧已不存在的按键视为抬起
            for (byte b : lastKeys) {
                if (b != 0 && b != 1) {
                    listener.onKey(controllerId, 0, b + 300, 0, SOURCE_BLE);
                    MelvivanLog.e("c1 key up:" + (b + 300));
                }
            }
            // Only slots 2 onward are kept for the next comparison, which is six codes for an
            // 8-byte frame.
            pressedKeys = Arrays.copyOfRange(value, 2, value.length);
        }
    }

    /**
     * Starts as a single zero, which the filter skips, so the first frame reports every nonzero
     * key as pressed.
     */
    private byte[] pressedKeys = {0};
    /**
     * Starts at 0, so modifiers already held in the first keyboard frame are reported as presses.
     */
    private byte lastKeyState;

    private void handleMouseKey(byte[] value) {
        // Each movement pair is passed to bytes2Short with its later byte first: bytes 1–2 give dx
        // and bytes 3–4 give dy.
        short dx = NumberBytes.bytes2Short(value[2], value[1]);
        short dy = NumberBytes.bytes2Short(value[4], value[3]);
        MelvivanLog.i("通用鼠标数据帧：x:" + dx + ""+dy);
        // Movement is reported on every frame, even when both deltas are zero.
        listener.onMouse(controllerId, dx, dy, SOURCE_BLE);
        // The wheel byte is passed negated, and a zero wheel sends no scroll event.
        if (value[5] != 0) {//滚轮
            listener.onMouse(controllerId, -value[5], SOURCE_BLE);
        }
        // Only bits 0 to 2 of the button byte are examined, and each changed bit is reported as
        // key 106 plus the bit index. Example: old 0x00, new 0x01 reports key 106 with action 1.
        if (value[0] != mkeys) {//按键有差异
            int ds = value[0] ^ mkeys;//产生差异的位置为1
            for (int i = 0; i < 3; i++) {
                if (1 == ((1 << i & ds) >> i)) {//发现差异按键
                    int action = (value[0] & 1 << i) == 0 ? 0 : 1;
                    listener.onKey(controllerId, action, i + 106, 0, SOURCE_BLE);
                }
            }
            mkeys = value[0];
        }
    }

    /**
     * Keeps close000 from sending its frame more than once per instance.
     */
    private boolean closeSent = false;

    public void reqAddr() {
        write(new byte[]{}, "");
    }

    /**
     * Last mouse button byte, compared against byte 0 of each 0xD6 frame.
     */
    protected byte mkeys;

    @Override
    public String getName() {
        return name;
    }

    public boolean optparam(int c_str, int c_end) {
        // True only when reqInterval returns a positive interval; -1 or 0 gives false.
        return reqInterval(c_str, c_end) > 0;
    }


    /**
     * 先读取当前参数，不在区间内则重新请求一次，仍拿不到有效值则 return -1
     */
    public int reqInterval(int c_str, int c_end) {
        // Stays -1 when no in-range value is found or when anything in the try block throws.
        int interval = -1;
        try {
            int[] param = requestParam();
            // param[0] is taken as the current interval. If it is missing or outside [c_str,
            // c_end], the method waits one second and requests once with c_str as interval, c_end
            // as retrans_time, stop 0, code 500 and timeout 15, keeping the result only if it is
            // in range. Example: range 6 to 12 with a current value of 20 triggers the second
            // request.
            if (param == null || c_str > param[0] || param[0] > c_end) {
                Thread.sleep(1000);
                param = requestParam(c_str, c_end, 0, 500, 15);
                if (c_str <= param[0] && param[0] <= c_end) {
                    interval = param[0];
                }
            } else {
                interval = param[0];
            }
        } catch (Exception e) {
        }
        return interval;
    }

    /**
     * The first call writes command 0xA6 with a zero payload and sets closeSent; later calls do
     * nothing.
     */
    public void close000() {
        if (!closeSent) {
            write("", false, (byte) 0xA6, (byte) 0);
            closeSent = true;
        }
    }

    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_C1;
    }

    @Override
    public String getDriverName() {
        return "";
    }

    @Override
    public double autoTest(long timeout) {
        return adapter.autoTest(timeout);
    }

    @Override
    public int[] setParam(int interval, int retrans_time, int stop, int code, int timeout) {
        return adapter.setParam(interval, retrans_time, stop, code, timeout);
    }

    /**
     * reqInterval reads element 0 of this array as the current interval.
     */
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

    /**
     * isM is passed through unchanged; the name field returned by getName is not updated here.
     */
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
