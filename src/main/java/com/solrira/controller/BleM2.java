/*
 * Runs the setup exchange with a BLE mouse-type device and turns its frames into listener events.
 * onWriteInfo sends the setup command for the current step. onReadInfo routes each incoming frame
 * by its command byte and checks the payload length. Bad lengths raise errors, and good frames
 * reset it. The 0xDB and 0xE8 replies advance step and request the next write. Motion, button and
 * keyboard frames are compared with the last-seen state fields, so only changed bits become onKey
 * or onMouse calls.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.solrira.i.MelvivanM2;
import com.solrira.listener.ControllerListener;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

public class BleM2 extends BleDevice implements MelvivanM2 {
    /**
     * Stays -1 until the first well-formed 0xE8 reply, and is returned as-is by getDpi.
     */
    private int dpi = -1; //设备DPI
    /**
     * -1 is 0xFF, so the first 0xD4 frame reports every bit that is clear in its button byte.
     */
    private byte mouseKeyState = -1;
    private byte mouseThirdState = -1;
    /**
     * -1 has all 32 bits set, so the first 0xD5 frame reports every key whose bit is 0.
     */
    private int keyboardState = -1; //键盘按键状态

    BleM2(Context context, Handler handler, BluetoothDevice bluetoothDevice, String DFU, ControllerListener listener, int controllerId) {
        super(context, handler, bluetoothDevice, DFU, listener, controllerId);
    }

    @Override
    protected int getAllStep() {
        // Six steps, matching cases 0 to 5 in onWriteInfo.
        return 6;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    protected void onWriteInfo() {
        // Because each well-formed frame sets errors back to 0, the limit counts consecutive bad
        // frames.
        if (errors >= 5) {
            disconnect(true);
            MelvivanLog.e("controllerId:" + controllerId + " errors超过限制 自动断开");
            return;
        }
        // A step outside 0 to 5 matches no case and writes nothing.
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
                write(new byte[]{0x67, 0x04, (byte) 0xE8, 0x53}, "DPI E8");
                break;
            case 5:
                write(new byte[]{0x67, 0x04, (byte) 0xDB, 0x46}, "");
                break;
        }
    }

    @Override
    protected void onReadInfo(byte cmd, byte[] data) {
        switch (cmd) {
            /*鼠标移动的数据*/
            case (byte) 0xd3: {
                // Four bytes hold two 16-bit axes, which handleMotion splits as x then y.
                if (data.length != 4) {
                    MelvivanLog.e("命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                handleMouseMotion(data);
                return;
            }
            /*鼠标左右中滚轮及XY滚轴的内容*/
            case (byte) 0xd4: {
                if (data.length != 3) {
                    MelvivanLog.e("命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                handleMouseKey(data);
                return;
            }
            /*键盘的数据*/
            case (byte) 0xd5: {
                if (data.length != 4) {
                    MelvivanLog.e("命令字和帧长不匹配");
                    errors++;
                    return;
                }
                errors = 0;
                updateKeyboardState(data);
                MelvivanLog.e(""+NumberBytes.bytes2bits(data));
                return;
            }
            /*收到了映射表，准备开始工作*/
            case (byte) 0xdb: {
                MelvivanLog.e("鼠标收到了映射表，开始工作");
                // After step++ the next command is written at once. At step 6 no case matches, so
                // the sequence stops. isRunning makes sure onConnected fires only on the first
                // 0xDB reply.
                step++;
                errors = 0;
                if (!isRunning) {
                    isRunning = true;
                    listener.onConnected(controllerId, device.getAddress(), name, this);
                }
                onWriteInfo();
                break;
            }
            /*速度等级修改的回复*/
            case (byte) 0xe8: {
                if (data.length != 2) {
                    MelvivanLog.e("帧长和命令字不匹配");
                    errors++;
                } else {
                    dpi = NumberBytes.getDpiOrBattery(data);
                    listener.onDpiChange(controllerId, dpi, SOURCE_BLE);
                    MelvivanLog.e("DPI更新成功，DPI：" + dpi);
                    // The cap at 6 stops late DPI replies from pushing step further. After a
                    // length error step is unchanged, so the same step's command is written again.
                    if (step < 6) {
                        step++;
                        errors = 0;
                    }
                }
                if (step < 6) onWriteInfo();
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
        // Fallback for command bytes that onReadInfo does not handle; subclasses override it.
        MelvivanLog.e("拿到了以我的能力还暂时无法解析的奇怪的数据");
    }

    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_MOUTH;
    }

    @Override
    public String getDriverName() {
        return "MelviVanMouseLe";
    }

    /**
     * 更新键盘按键
     */
    private void updateKeyboardState(byte[] data) {
        int newState = NumberBytes.bytes2Int(data);
        if (newState != keyboardState) {
            if (listener != null) {
                // The XOR keeps only the bits that changed since the last frame.
                int reverseState = (newState ^ keyboardState);
                MelvivanLog.e("新的键盘状态 newKeyboard:" + NumberBytes.int2Bits(newState) + "" + NumberBytes.int2Bits(reverseState));
                for (int i = 31; i >= 0; --i) {
                    if (((reverseState >>> i) & 1) != 0) {
                        // Bit 31 maps to key 200 and bit 0 to key 231. Action is 1 when the bit is
                        // clear. For example, bit 0 going from 0 to 1 gives onKey with action 0
                        // and key 231.
                        listener.onKey(controllerId, 1 - ((newState >>> i) & 1), 231 - i, 0, SOURCE_BLE);
                    }
                }
            }
            keyboardState = newState;
        }
    }

    /**
     * 鼠标滚轮相关
     */
    private void handleMouseKey(byte[] data) {
        /*可能有滚轮更新*/
        MelvivanLog.e("onMouseKey鼠标KEY帧:" + NumberBytes.bytes2bits(data));
        // A nonzero first byte is forwarded as the scroll value, and zero sends nothing.
        if (data[0] != 0 && listener != null) {
            listener.onMouse(controllerId, data[0], SOURCE_BLE);
        }

        if (data[1] != mouseKeyState) {
            // The mask drops the sign-extended upper bits of the XOR. Bits 7 to 0 map to keys 101
            // to 108.
            int reverseState = (data[1] ^ mouseKeyState) & 0xff;
            for (int i = 7; i >= 0; --i) {
                if (((reverseState >>> i) & 1) != 0 && listener != null) {
                    listener.onKey(controllerId, (data[1] >>> i) % 2 == 0 ? 1 : 0, 108 - i, 0, SOURCE_BLE);
                }
            }
            mouseKeyState = data[1];
        }

        if (data[2] != mouseThirdState) {
            int reverseState = (data[2] ^ mouseThirdState) & 0xff;
            for (int i = 7; i >= 0; --i) {
                if (((reverseState >>> i) & 1) != 0) {
                    if (listener != null) {
                        // Bits 7 to 0 of the third byte map to keys 109 to 116, with action 1 when
                        // the bit is clear.
                        listener.onKey(controllerId, 1 - ((data[2] >>> i) & 1), 116 - i, 0, SOURCE_BLE);
                    }
                }
            }
            mouseThirdState = data[2];
        }
    }

    /**
     * 鼠标移动相关
     */
    private void handleMouseMotion(byte[] data) {
        if (listener != null) {
            /*小端*/
            byte[] b1 = new byte[]{data[1], data[0]};
            byte[] b2 = new byte[]{data[3], data[2]};
            short x = NumberBytes.bytes2Short(b1);
            short y = NumberBytes.bytes2Short(b2);
            listener.onMouse(controllerId, x, y, SOURCE_BLE);
            MelvivanLog.e("" + x + "" + y + "--" + NumberBytes.bytes2bits(data));
        }
    }

    @Override
    public int getDpi() {
        return dpi;
    }
}
