/*
 * Drives a touch-pad variant of the SppProN serial controller: it sends a pad-type frame to the
 * pad, then turns incoming frames into touch callbacks. onOtherCase dispatches frames by command
 * type and body length to the absolute-touch and relative-motion decoders and keeps the inherited
 * errors counter. The absolute decoder keeps touchActive between frames, so action changes are
 * reported only on press and release edges. touchPadListener must be set before touch frames
 * arrive, as DeviceConnectTask does through the chained setters.
 */
package com.solrira.controller;

import com.solrira.bluetooth.utils.BlueUtils;
import com.solrira.i.MelvivanTT;
import com.solrira.listener.TouchPadListener;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

public class SppTT extends SppProN implements MelvivanTT {

    private TouchPadListener touchPadListener;
    /**
     * Pad type sent by other(); it is 1 unless setDefType changes it, and only 1 or 2 are accepted
     * when sent.
     */
    private int defType = 1;
    /**
     * Holds 1 while a finger is down and 0 otherwise; it starts at 0, so the first nonzero frame
     * reports a press.
     */
    private int touchActive = 0;


    SppTT(ImprovedBluetoothDevice device, String name, int controllerId) {
        super(device, name, controllerId);

    }

    @Override
    public void setPadType(int type) {
        // Writes the frame without waiting for a reply and gives up after 10 s. Write failures are
        // only logged, but a type other than 1 or 2 throws before anything is sent.
        if (type == 1 || type == 2) {
            //设置类型不需要返回状态
            byte[] typeCommand = new byte[]{0x67, 0x05, (byte) 0xBE, (byte) type, (byte) (298 + type)};
            try {
                BlueUtils.write_with_to(out, typeCommand, 0, typeCommand.length, 10 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
                MelvivanLog.e("设置类型失败:" + type);
            }
        } else {
            throw new RuntimeException("no such type:" + type + " your type is neither 1 nor 2");
        }
    }

    /**
     * 设置类型，手柄返回状态
     */
    private void setPadTypeSync(int type) {
        if (type == 1 || type == 2) {
            byte[] typeCommand = new byte[]{0x67, 0x05, (byte) 0xBE, (byte) type, (byte) (298 + type)};
            try {
                // Unlike setPadType, this goes through req with the input stream, 0xBE and a
                // 5-byte buffer, so the pad's answer is read back. A failure is logged, not
                // thrown.
                req(out, in, typeCommand, (byte) 0xBE, new byte[5], 0, 10 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
                MelvivanLog.e("设置类型失败:" + type);
            }
        } else {
            throw new RuntimeException("no such type:" + type + " your type is neither 1 nor 2");
        }
    }

    @Override
    protected void onOtherCase(byte commandType, byte[] commandBody) {
        // In each known branch, a body of the expected length resets errors to 0, and a mismatch
        // logs and increments it. Unknown types only log and leave errors unchanged.
        switch (commandType) {
            case (byte) 0xBF:
                if (commandBody.length == 5) {
                    errors = 0;
                    initKeyStates(commandBody);
                } else {
                    MelvivanLog.e("BF命令字和帧长不匹配");
                    errors++;
                }
                break;
            case (byte) 0xBD:
                if (commandBody.length == 5) {
                    errors = 0;
                    updateKeysAndMotion(commandBody);
                } else {
                    MelvivanLog.e("BD命令字和帧长不匹配");
                    errors++;
                }
                break;
            case (byte) 0xBE:
                // A 0xBE body is the single pad-type byte, such as the answer to setPadTypeSync;
                // it is only logged.
                if (commandBody.length == 1) {
                    errors = 0;
                    MelvivanLog.e("pad type:" + commandBody[0]);
                } else {
                    MelvivanLog.e("BE命令字和帧长不匹配");
                    errors++;
                }
                break;
            default:
                MelvivanLog.e("拿到了以我的能力还暂时无法解析的奇怪的数据");
                break;
        }
    }

    @Override
    protected void other() {
        // Sends defType with the reply-reading variant, so setDefType must run before this hook
        // for a new type to take effect.
        setPadTypeSync(defType);
    }

    /**
     * 相对位移数据
     */
    private void updateKeysAndMotion(byte[] bs) {
        // Each coordinate is 12 bits: a body byte gives the high bits and a nibble of bs[3] the
        // low four. For example, bs[1]=0x01 and bs[3]=0x20 give x=0x12.
        int x = ((bs[1] << 4) | ((bs[3] & 0xff) >>> 4));
        int y = ((bs[2] << 4) | (bs[3] & 0x0f));

        // Only the low 8 bits are kept, as a signed delta: x=0x12 gives 18, and y=0xFF gives
        // (byte) -1, negated to relativeY=1, so Y is reported with its sign flipped.
        byte relativeX = (byte) x;
        int relativeY = -(byte) y;

        //控制鼠标移动
        MelvivanLog.e("relative x:" + relativeX + " y:" + relativeY);

        // The listener is called directly rather than posted, with 0 and 1 as fixed flag values.
        touchPadListener.onRelativeTouch(controllerId, relativeX, relativeY, 0, 1);
    }

    /**
     * 绝对位置触摸数据，坐标全为0时表示抬起
     */
    private void initKeyStates(byte[] states) {
        // A lift is detected from bytes 1 and 2 only; byte 3, which carries the low nibbles, is
        // not checked.
        if (states[2] != 0 || states[1] != 0) {
            if (touchActive == 0) {
                touchActive = 1;
                // Press edge: action 1 is sent once, when touchActive goes from 0 to 1.
                touchPadListener.onActionChange(controllerId, 1, 0, 1);
            }
            // Example: states[1]=0x40 and states[3]=0x80 give x=0x400|0x8=1032.
            int x = ((states[1] << 4) | ((states[3] & 0xff) >>> 4));
            int y = ((states[2] << 4) | (states[3] & 0x0f));
            MelvivanLog.e("abs X:" + x + " Y:" + y + " Z:" + (states[4] & 0xff));

            // X and Y pass different raw bounds to NumberBytes.getRangeValue, 173–1911 and
            // 77–1485, both alongside -1.0 and 1.0.
            float mappedX = (float) NumberBytes.getRangeValue(x, -1.0, 1.0, 173, 1911);
            float mappedY = (float) NumberBytes.getRangeValue(y, -1.0, 1.0, 77, 1485);
            // Pressure is states[4] read as unsigned, so it ranges from 0 to 255.
            touchPadListener.onAbsTouch(controllerId, mappedX, mappedY, states[4] & 0xFF, 0, 1);
        } else {
            if (touchActive == 1) {
                touchActive = 0;
                // Release edge: action 0 is sent once, and further all-zero frames send nothing.
                touchPadListener.onActionChange(controllerId, 0, 0, 1);
            }
        }
    }

    @Override
    public int getDeviceType() {
        return DeviceNameUtils.TYPE_TT;
    }


    @Override
    public String getDriverName() {
        return "HJDRAW";
    }

    @Override
    public SppTT setTouchPadListener(TouchPadListener touchPadListener) {
        this.touchPadListener = touchPadListener;
        return this;
    }

    @Override
    public SppTT setDefType(int defType) {
        this.defType = defType;
        return this;
    }
}
