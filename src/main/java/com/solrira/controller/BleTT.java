/*
 * Decodes frames from a BLE touch-pad controller and turns them into listener callbacks.
 * onOtherCase checks each known command's payload length, then routes touch reports to the
 * touch-pad listener and the double-click translator, and key bitmasks and motion to the
 * controller listener. A six-step setup sequence is written by onWriteInfo, and each 0xBE reply
 * advances step. requestParam, setParam and autoTest block the caller: they write a request and
 * wait with a timeout on a one-slot queue that handleParamReply or handleFunctionKeys fills when
 * the reply frame arrives. A correctly sized frame of a known command resets errors, a mis-sized
 * one increments it, and onWriteInfo disconnects once it reaches 5.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solrira.controller.dclick.PadDclickTranslator;
import com.solrira.controller.sglle.ConnParamInfo;
import com.solrira.i.MelvivanTT;
import com.solrira.i.SingleBleDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.TouchPadListener;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;
import com.solrira.utils.VarianceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BleTT extends BleProN implements MelvivanTT, SingleBleDevice {
    /**
     * Set to 1 by any 0xAC frame except the end marker and to 0 by the end marker; autoTest
     * returns -1 while it is 1.
     */
    private volatile int testState;
    /**
     * Time of the previous 0xAC test frame, read and replaced by elapsedMillis.
     */
    private long lastTimeMillis;
    private double cv = 0;
    /**
     * Pad type written at setup step 4; changed through setDefType.
     */
    private int defType = 1;
    private TouchPadListener touchPadListener;
    /**
     * 1 while a finger is down, so action-change callbacks fire only on the down and up
     * transitions.
     */
    private int touchActive = 0;

	/**
	 * One slot, so only the newest parameter reply waits here for requestParam or setParam.
	 */
	private ArrayBlockingQueue<int[]> paramQueue = new ArrayBlockingQueue<>(1);
    /**
     * Carries the variation result from handleFunctionKeys to the thread blocked in autoTest.
     */
    private ArrayBlockingQueue<Double> cvQueue=new ArrayBlockingQueue<>(1);

    /**
     * Millisecond gaps between consecutive 0xAC frames during one test.
     */
    private ArrayList<Integer> intervals = new ArrayList<>(256);
	private PadDclickTranslator dclickTranslator;


    BleTT(Context context, Handler handler, BluetoothDevice bluetoothDevice,
                String address, ControllerListener controllerListener, int controllerId) {
        super(context, handler, bluetoothDevice, address, controllerListener, controllerId);
        dclickTranslator = new PadDclickTranslator().init(controllerListener,controllerId,0,2);
        dclickTranslator.setDbclk_time(ControllerService.getControllerService().getSettings().getDbclk());
    }

    /**
     * Each known flag has a fixed payload length; on a mismatch the frame is logged, errors grows
     * and the payload is not handled. The 0xAD payload is 8 bytes, and its first byte is dropped
     * so handleParamReply always gets the same 7-byte layout as 0xAE.
     */
    @Override
    protected void onOtherCase(byte flag, byte[] value) {
        switch (flag) {
		    case (byte) 0xBD:
			    if (value.length != 5) {
				    MelvivanLog.e("BD命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
			    applyInitialKeyMap(value);
			    break;
		    case (byte) 0xA8:
			    if (value.length != 1) {
				    MelvivanLog.e("A8命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }

				sendTestKeyBroadcast();
				break;

		    case (byte) 0xAC:
			    if (value.length != 1) {
				    MelvivanLog.e("AC命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
				MelvivanLog.e("自动测试数据帧AC：" + NumberBytes.bytes2bits(value));
				handleFunctionKeys(value[0]);
			    break;
		    case (byte) 0xBF:
			    if (value.length != 5) {
				    MelvivanLog.e("BF命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
				handleKeyAndMotionReport(value);
				break;
		    case (byte) 0x81: //key action
			    if (value.length != 4) {
				    MelvivanLog.e("81命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
			    on81KeyAction(value);
			    break;
		    case (byte) 0x82: //sensor
			    if (value.length != 8) {
				    MelvivanLog.e("82命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
			    onNewMotion(value);
			    break;
		    case (byte) 0xAD:
			    if (value.length != 8) {
				    MelvivanLog.e("AD命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
			    MelvivanLog.e("" + NumberBytes.bytes2bits(value));
			    handleParamReply(Arrays.copyOfRange(value, 1, 8));
			    break;
		    case (byte) 0xAE:
			    if (value.length != 7) {
				    MelvivanLog.e("AC命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
			    MelvivanLog.e("" + NumberBytes.bytes2bits(value));
			    handleParamReply(value);
			    break;
		    case (byte)0xBE:
			    if (value.length != 1) {
				    MelvivanLog.e("BE命令字和帧长不匹配");
				    errors++;
				    break;
			    } else {
				    errors = 0;
			    }
			    // With 6 steps, a reply at step 5 makes step 6; onWriteInfo then falls to default
			    // and writes nothing, and later 0xBE frames leave step at 6.
			    if (step < getAllStep()) {
				    step++;
				    onWriteInfo();
			    }
			    MelvivanLog.e("" + value[0]);
			    break;

            default:
                MelvivanLog
                        .e("拿到了以我的能力还暂时无法解析的奇怪的数据");
        }
	}


	private void sendTestKeyBroadcast() {
		Intent intent = new Intent("com.solrira.controller.SingleBleDevice.ACTION_TEST_KEY");
		context.sendBroadcast(intent);
	}

	@Override
    protected int getAllStep() {
        return 6;
    }

	@Override
    protected void onWriteInfo() {
        // Checked before writing, so a run of five bad frames ends the setup sequence with a
        // disconnect.
        if (errors >= 5) {
			disconnect(true);
			MelvivanLog.e("controllerId:"+controllerId+" errors超过限制 自动断开");
            return;
        }
        switch (step) {
            case 0:
                // Frames are 0x67, total length, command, optional argument, then the low byte of
                // the sum of the earlier bytes: 0x67+0x04+0xDA = 325, low byte 0x45.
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
				setPadType(defType);
				MelvivanLog.e("set pad type:" + defType);
				break;
			case 5:
				write(new byte[]{0x67, 0x04, (byte) 0xDB, 0x46}, "");
				
				break;
		    default:
			    break;
		}
	}

	@Override
	public void setPadType(int type) {
		if (type != 1
				&& type != 2) {
			MelvivanLog.e("ERROE:NO SUCH PAD TYPE :" + type);
		}
        // The checksum is 0x67+0x05+0xBE+type = 298+type, cut to a byte: type 1 gives 299, sent as
        // 0x2B. A type other than 1 or 2 is logged and still sent.
        write(new byte[]{0x67, 0x05, (byte) 0xBE, (byte) type, (byte) (298 + type)}, "");
    }

    @Override
    public void enableTestKey() {
    }

    @Override
    public void disableTestKey() {
    }

    /**
     * Bytes 1 and 2 are read as signed bytes, -128..127; Y is negated before reporting.
     * touchPadListener must already be set.
     */
    private void applyInitialKeyMap(byte[] value) {
        int x = value[1];
        int y = value[2];
        y=-y;
		MelvivanLog.i("relative x:" + x + "" + y);
		touchPadListener.onRelativeTouch(controllerId, x, y, 0,2);
    }

    private void handleKeyAndMotionReport(byte[] value) {
        // Both low coordinate bytes being zero means no touch.
        if (value[2] == 0 && value[1] == 0) { //touch up
            if (touchActive == 1) {
                touchActive = 0;
				touchPadListener.onActionChange(controllerId, 0, 0,2);
				dclickTranslator.onActionChange(0);
            }
        } else {
            if (touchActive == 0) {
                touchActive = 1;
				touchPadListener.onActionChange(controllerId, 1, 0,2);
				dclickTranslator.onActionChange(1);
            }

			// Coordinates are 12 bits: the low 8 from byte 1 or 2, the high 4 from the low or high
			// nibble of byte 3. Example: value[3]=0x21, value[1]=0x34 gives touchX 0x134 = 308,
			// and touchY gets 0x200 on top of value[2].
			int touchX = (value[3] & 0xF) << 8 | (value[1] & 0xFF);
			int touchY = (value[3] & 0xF0) << 4 | (value[2] & 0xFF);
			MelvivanLog.d("abs X:" + touchX + "" + touchY + "" + (value[4] & 0xFF));

			float translatedTouchX = -(float) NumberBytes.getRangeValue(touchX, -1, 1, 169, 1750);
			float translatedTouchY = (float) NumberBytes.getRangeValue(touchY, -1, 1, 173, 1311);
			translatedTouchY = -translatedTouchY;
			MelvivanLog.i("" + translatedTouchX + "" + translatedTouchY);


			// The translator sees each touch before the touch-pad listener; byte 4 is passed
			// unsigned.
			dclickTranslator.onAbsTouch(controllerId, translatedTouchX,
					translatedTouchY, value[4] & 0xFF, 0,2);
			touchPadListener.onAbsTouch(controllerId, translatedTouchX,
					translatedTouchY, value[4] & 0xFF, 0,2);
        }
	}


	@Override
	public void changeToImgA() {
		write("", false, (byte) 0xAA);
	}

	@Override
	protected void onNewMotion(byte[] value) {
		int[] motion = new int[4];
        motion[0] = NumberBytes.bytes2Short(value[1], value[0]);
        motion[1] = NumberBytes.bytes2Short(value[3], value[2]);
        motion[2] = NumberBytes.bytes2Short(value[5], value[4]);
        motion[3] = NumberBytes.bytes2Short(value[7], value[6]);
		motion[3] = -motion[3];

		float[] realData = new float[4];
		for (int i = 2; i < 4; i++) {
			realData[i] = (float) motion[i] / 128;
		}
		realData[0] = (float) NumberBytes.getRangeValue(motion[0], -1, 1, -65, 65);
		if (motion[1] >= 0) {
			realData[1] = (float) NumberBytes.getRangeValue(motion[1], 0, 1, 0, 56);
		} else {
			realData[1] = (float) NumberBytes.getRangeValue(motion[1], -1, 0, -74, 0);
		}

		MelvivanLog.i("tmax onMotion x:" + realData[0] + "" + realData[1]);
		listener.onMotion(controllerId, realData, motion,0,2);
    }

	@Override
    protected void on81KeyAction(byte[] value) {
        // Only the first three bytes are used, as a 24-bit key mask; XOR with the previous mask in
        // kstate leaves only changed bits. Example: old 0b01, new 0b10 reports key 500 released
        // and key 501 pressed.
        int kstateX = NumberBytes.bytes2Int((byte) 0, value[0], value[1], value[2]);
        int change = kstateX ^ kstate;
        for (int i = 0; i < 24; i++) {
            if (((1 << i) & change) == 0) {
                continue;
            }
            int keyIndex = i + 500;
            int state = ((1 << i) & kstateX) == 0 ? 0 : 1;
			MelvivanLog.i("KeyAction: code:" + keyIndex + " action:" + state);
			listener.onKey(controllerId, state, keyIndex, 0, SOURCE_BLE);
        }
        // Stored after reporting, so the next frame is compared with this one.
        kstate = kstateX;
    }

    @Override
	public int[] requestParam(int param1, int param2, int param3, int param4, int param5) {
        return setParam(param1, param2, param3, param4, param5);
    }

	@Override
	public int[] requestParam() {
        byte[] data = new byte[20];
        data[0] = 0x67;
        data[1] = (byte) 0x04;
        data[2] = (byte) 0xAE;
        data[3] = 0x19;
        int[] paramsReq = null;
		paramQueue.clear();
        write(data, "", 0);
        try {
            paramsReq = paramQueue.poll(300, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return paramsReq;
    }

    /**
     * Reads three 16-bit values from byte pairs, passing the higher-index byte first to bytes2Int,
     * plus byte 6 unsigned. Clearing before offering lets the newest reply replace an unread one.
     */
    private void handleParamReply(byte[] params) {
        //deal with 0xAD and 0xAE command replies
        byte[] distUp = new byte[]{params[1], params[0]};
        byte[] distDown = new byte[]{params[3], params[2]};
        byte[] shakeU = new byte[]{params[5], params[4]};
        int[] paramsReq = new int[]{NumberBytes.bytes2Int(distUp), NumberBytes.bytes2Int(distDown), NumberBytes.bytes2Int(shakeU), params[6] & 0xFF};
        paramQueue.clear();
		paramQueue.offer(paramsReq);
        MelvivanLog.e("offer req");
    }

	@Override
	public int[] setParam(int param1, int param2, int param3, int param4, int param5) {
        int[] paramsReq = null;

        byte[] data = new byte[20];
        data[0] = 0x67;
        data[1] = (byte) 14;
        data[2] = (byte) 0xAD;
        data[3] = NumberBytes.int2Bytes(param1)[3];
        data[4] = NumberBytes.int2Bytes(param1)[2];
        data[5] = NumberBytes.int2Bytes(param2)[3];
        data[6] = NumberBytes.int2Bytes(param2)[2];
        data[7] = NumberBytes.int2Bytes(param3)[3];
        data[8] = NumberBytes.int2Bytes(param3)[2];
        data[9] = NumberBytes.int2Bytes(param4)[3];
        data[10] = NumberBytes.int2Bytes(param4)[2];
        data[11] = NumberBytes.int2Bytes(param5)[3];
        data[12] = NumberBytes.int2Bytes(param5)[2];

        // checksum over the header and payload
        for (int i = 0; i < 13; i++) {
            // data[13] starts at 0 and byte addition wraps, so it ends as the low byte of the sum
            // of bytes 0..12.
            data[13] += data[i];
        }
        write(data, "", 0);
        try {
            paramsReq = paramQueue.poll(700, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return paramsReq;
    }

	/**
	 * @param timeout 超时时间（ms）
	 */
	@Override
    public double autoTest(long timeout) {

        if (testState == 1) {
			//正在测
			return -1;
		}
		cvQueue.clear();
		this.write("自动测试数据", true, (byte) 0xAC);
        try {
            Double testres=cvQueue.poll(timeout, TimeUnit.MILLISECONDS);
            if(testres==null){
                return -3;
            }
            return testres;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Byte 0 starts a test, priming the timer and emptying the interval list; byte -1 (0xFF) ends
     * it and offers the variation of the intervals; any other byte records the gap since the
     * previous frame. Frames at 0, 100 and 210 ms, then the end, give intervals [100, 110].
     */
    private void handleFunctionKeys(byte key) {
        switch (key) {
            case 0://start
                testState = 1;
                elapsedMillis();
                intervals.clear();
                cvQueue.clear();
                break;
            case -1://end
                testState = 0;
                Double testres = VarianceUtil.getCV(intervals);
                MelvivanLog.e("testres :" + testres+"  put into Queue? "+cvQueue.offer(testres));
                break;
            default:
                testState = 1;
				int time = elapsedMillis();
				intervals.add(time);
                break;
        }
    }

    /**
     * Returns the time since the previous call and stores the current time; the start frame primes
     * it so the first interval is measured from the start.
     */
    private int elapsedMillis() {
        long last = lastTimeMillis;
        lastTimeMillis = System.currentTimeMillis();
        return ((int) (lastTimeMillis - last));
    }

    @Override
    public double getCV() {
        return cv;
    }

    @Override
    public ConnParamInfo getConnectionParamInfo() {
        return null;
    }

	@Override
	public int getDeviceType() {
		return DeviceNameUtils.TYPE_TT;
	}

	@Override
	public String getDriverName() {
		return "";
	}

	@Override
    public void setBleName(String name, boolean restartBLE) {

    }


	/**
	 * Shared with the translator; it must be set before touch frames arrive, since the touch
	 * handlers call it directly.
	 */
	@Override
	public BleTT setTouchPadListener(TouchPadListener listener) {
		this.touchPadListener = listener;
		dclickTranslator.setPadListener(listener);
		return this;
    }

	@Override
	public BleTT setDefType(int defType) {
		this.defType = defType;
		return this;
	}

	/**
	 * The translator is stopped after the base disconnect.
	 */
	@Override
	void disconnect(boolean shouldCallBack) {
		super.disconnect(shouldCallBack);
		dclickTranslator.stop();
	}

	public PadDclickTranslator getDclickTranslator() {
		return dclickTranslator;
	}
}
