/*
 * Drives one Bluetooth LE controller: it opens a GATT connection, frames outgoing commands and
 * parses incoming notification frames. A connect() call leads to BleCallback, which posts
 * connection changes to the handler and, once services are found, binds the writer characteristic,
 * enables notifications and calls onWriteInfo. Every frame is FRAME_HEAD, a length byte, a
 * command, data and an 8-bit additive checksum. Replies are validated in onCharacteristicChanged
 * and then go to the upgrade helper if one exists, or else to built-in handlers for serial,
 * connect-type and version commands, with any other command passed to the subclass's onReadInfo.
 * The errors and step counters are shared by the parser and the subclass's onWriteInfo.
 */
package com.solrira.controller;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.solrira.bluetooth.utils.DeviceUpgradeHelper;
import com.solrira.bluetooth_ble.utils.BluetoothLeUtils;
import com.solrira.bluetooth_ble.utils.MelviVanGattAttributes;
import com.solrira.controller.sglle.AbstractSglLeAdapter;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.DeviceUpgradeCallback;
import com.solrira.listener.TestListener;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;
import com.solrira.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleDevice implements MelvivanDevice {
    /**
     * First byte of every outgoing frame, and the byte each incoming frame must start with before
     * it is parsed.
     */
    protected final byte FRAME_HEAD = (byte) 0x67;
    public static final int SOURCE_BLE = 2;
    protected Context context;
    protected BluetoothDevice device;
    private DeviceUpgradeHelper upgradeHelper;
    private TestListener testListener;

    protected final String name;
    protected int controllerId;

    /**
     * When no handler is given, the main-looper handler is used instead, so all writes and
     * connection tasks then run on the UI thread.
     */
    public BleDevice(Context context, Handler handler, BluetoothDevice device, String name, ControllerListener listener,
                     int controllerId) {
        if (handler != null) {
            this.handler = handler;
        } else {
            MelvivanLog.e("警告：没有传入handler，使用主线程的handler会增加UI线程负载");
            this.handler = new Handler(Looper.getMainLooper());
        }
        this.name = name;
        this.context = context;
        this.device = device;
        this.listener = listener;
        this.controllerId = controllerId;
    }

    /**
     * Package-private view of isRunning; subclasses set the flag, and the parser uses it to decide
     * whether a checksum failure triggers onWriteInfo.
     */
    boolean isWorking() {
        return isRunning;
    }

    /**
     * Once upgradeHelper is set, onCharacteristicChanged hands every valid frame to it instead of
     * the normal command switch; the last known ic is passed in, which is -1 if no 0xdc reply has
     * arrived yet.
     */
    @Override
    public void upgrade(File bin, DeviceUpgradeCallback callback) {
        if (bin == null) {
            MelvivanLog.e("");
            return;
        }
        MelvivanLog.e("");
        upgradeHelper = new BleUpgradeHelper();
        upgradeHelper.upgrade(bin, callback, ic);
    }

    /* 开始连接 */
    void connect() {
        MelvivanLog.e("controllerId:" + controllerId + "");
        // The autoConnect flag is false, so the system makes a single direct attempt; the outcome
        // arrives later through BleCallback, while onConnecting is reported right away.
        bluetoothGatt = device.connectGatt(context, false, new BleCallback());
        if (bluetoothGatt == null) {
            MelvivanLog.e("bluetoothGatt:null");
        }
        listener.onConnecting(controllerId, device.getAddress(), name, SOURCE_BLE);
    }

    public void setTestListener(TestListener testListener) {
        this.testListener = testListener;
    }

    /* 断开蓝牙连接 */
    void disconnect(boolean dontAutoConnect) {
        // The disconnected flag makes the teardown run once; later calls only log a warning.
        if (disconnected) {
            MelvivanLog.w("already disconnected");
            return;
        }
        disconnected = true;
        // Listener notifications are sent only when dontAutoConnect is true; the error path in
        // onCharacteristicChanged passes false and reports onDisconnected itself.
        if (dontAutoConnect) {
            listener.onDisconnecting(controllerId, device.getAddress(), name);
        }
        // disconnect() is followed by close(), which releases the GATT client, so this instance
        // cannot reconnect through the same bluetoothGatt.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            if (dontAutoConnect) {
                listener.onDisconnected(controllerId, device.getAddress(), name);
            }
        } else {
            MelvivanLog.e("");
        }
    }

    /**
     * Queues the frame with the default WRITE_DELAY of 200 ms.
     */
    protected void write(byte[] data, String tag) {
        write(data, tag, WRITE_DELAY);
    }

    protected void write(String tag, boolean paddingTo20, byte... bytes) {
        // Frame overhead is three bytes (head, length, checksum), so 17 payload bytes is the most
        // that fits in 20.
        if (bytes.length > 17) {
            throw new ArrayIndexOutOfBoundsException("can not send more than 20 bytes per frame");
        }
        // With padding the array is always 20 bytes, but the length byte still holds the real
        // frame size; the bytes after the checksum stay zero.
        byte[] data = new byte[paddingTo20 ? 20 : 3 + bytes.length];
        data[0] = FRAME_HEAD;
        data[1] = (byte) (3 + bytes.length);
        // The checksum sits right after the payload and is the wrapping byte sum of head, length
        // and payload. For payload {0xDD, 0x12}: 0x67+0x05+0xDD+0x12 wraps to 0x5B, giving the
        // frame 67 05 DD 12 5B.
        data[2 + bytes.length] += data[0] + data[1];
        for (int i = 0; i < bytes.length; i++) {
            data[i + 2] = bytes[i];
            data[2 + bytes.length] += bytes[i];
        }
        write(data, tag);
    }

    /**
     * Writes are never sent inline; each one becomes a WriteCharacteristicTask posted on the
     * handler, so they run one after another on its looper.
     */
    public void write(byte[] data, String tag, long delay) {
        if (handler == null) {
            throw new NullPointerException("uiHandler==null");
        }
        // writer is only set in onServicesDiscovered, so any frame written before service
        // discovery is dropped with a log.
        if (writer == null) {
            MelvivanLog.e("设置发送通道失败，没有建立连接   writer:null");
            return;
        }
        handler.postDelayed(new WriteCharacteristicTask(this, data, tag), delay);
    }

    @Override
    public void setConnectType(int driverType) {
        // Each frame here is prebuilt, with the last byte equal to the wrapping sum of the first
        // four, as the framed write would produce; other driverType values send nothing.
        switch (driverType) {
            case 3:
                write(new byte[]{0x67, 0x05, (byte) 0xDD, 0x12, 0x5B}, "");
                break;
            case 4:
                write(new byte[]{0x67, 0x05, (byte) 0xDD, 0x22, 0x6B}, "");
                break;
            case 5:
                write(new byte[]{0x67, 0x05, (byte) 0xDD, 0x02, 0x4B}, "");
                break;
            case 6:
                write(new byte[]{0x67, 0x05, (byte) 0xDD, 0x32, 0x7B}, "");
                break;
            default:
        }
    }

    /**
     * Builds a fixed 20-byte frame: head, length 20, command 0xe0, the 16 serial bytes at
     * positions 3 to 18, then the checksum.
     */
    public void resetSerizeNo(byte[] serizeNo) {
        if (serizeNo.length != 16) {
            throw new ArrayIndexOutOfBoundsException("serizeNo's length is not 16");
        }
        byte[] bytes = new byte[20];
        bytes[0] = FRAME_HEAD;
        bytes[1] = 20;
        bytes[2] = (byte) 0xe0;
        for (int i = 0; i < 16; i++) {
            bytes[i + 3] = serizeNo[i];
        }
        // The checksum byte is cleared before the sum loop, so the sum covers only positions 0 to
        // 18.
        bytes[19] = 0;
        for (int i = 0; i < 19; i++) {
            bytes[19] += bytes[i];
        }
        write(bytes, "");
    }

    @Override
    public int getControllerId() {
        return controllerId;
    }

    @Override
    public String getSerizeNo() {
        return serizeNo;
    }

    @Override
    public String getFirewareVersion() {
        return firewareVersion;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public int getSourceType() {
        return SOURCE_BLE;
    }

    /**
     * Stays -1 until a 0xdc reply whose first data byte is 2 supplies the value.
     */
    @Override
    public int getIc() {
        return ic;
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "address='" + device.getAddress() + '\'' +
                ", name='" + name + '\'' +
                ", controllerId=" + controllerId +
                ", serizeNo='" + serizeNo + '\'' +
                ", firewareVersion='" + firewareVersion + '\'' +
                '}';
    }

    /**
     * Forwards the adapter's writes to the enclosing device, so its frames get the same framing,
     * handler queue and writer check.
     */
    protected class SglLeAdapter extends AbstractSglLeAdapter {

        public SglLeAdapter(Context context) {
            super(context);
        }

        @Override
        protected void write(String tag, boolean paddingTo20, byte... bytes) {
            BleDevice.this.write(tag, paddingTo20, bytes);
        }

        @Override
        protected void write(byte[] data, String tag, long delay) {
            BleDevice.this.write(data, tag, delay);
        }
    }

    /**
     * Error threshold: once errors reaches 5, the next notification disconnects the device; it
     * also sets how many service retries are scheduled.
     */
    protected static final int ERROR_TIMES_RETRY = 5;

    /**
     * Connection and data callbacks for the GATT client created in connect().
     */
    protected class BleCallback extends
            BluetoothGattCallback {
        final BleDevice device = BleDevice.this;
        boolean servicesDiscovered = false;
        /**
         * Time of the previous notification, used only to log the gap; the first gap is measured
         * from zero.
         */
        long lastReadTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("");

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            MelvivanLog.i("onConnectionStateChange status:" + status + "  newState" + newState);
            // The state change is posted with a 150 ms delay so it runs on the device handler
            // rather than the Bluetooth binder thread.
            handler.postDelayed(new ConnectionStateTask(this, newState, status), 150);
        }

        final void refreshCacheAndRetry(BluetoothGatt gatt) {
            refreshDeviceCache();
            // ERROR_TIMES_RETRY - 2 gives three retry tasks, posted at 150, 3150 and 6150 ms.
            for (int i = 0; i < ERROR_TIMES_RETRY - 2; i++) {
                handler.postDelayed(new ServiceRetryTask(this, gatt), i * 3000 + 150);
            }
        }

        /**
         * Returns false if there is no GATT client or the reflective call fails for any reason.
         */
        public boolean refreshDeviceCache() {
            try {
                BluetoothGatt localBluetoothGatt = bluetoothGatt;
                if (localBluetoothGatt != null) {
                    // refresh() is hidden API, so it is called via reflection
                    Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                    if (localMethod != null) {
                        return (Boolean) localMethod.invoke(localBluetoothGatt);
                    }
                }
            } catch (Exception localException) {
                MelvivanLog.i("An exception occured while refreshing device");
            }
            return false;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure only a log is written; writer stays unset, so later writes are dropped.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MelvivanLog.i(Arrays.toString(bluetoothGatt.getServices().toArray()));
                servicesDiscovered = true;
                MelvivanLog.e("controllerId:" + controllerId + " 成功发现服务");
                final BluetoothGattCharacteristic reader = BluetoothLeUtils.getGattReader(gatt);
                // The writer comes from the core service's writer UUID, and the reader comes from
                // BluetoothLeUtils' own lookup.
                writer = BluetoothLeUtils.getGattCharacteristics(bluetoothGatt,
                        MelviVanGattAttributes.UUID_MELVIVAN_SERVICE_CORE,
                        MelviVanGattAttributes.UUID_MELVIVAN_CHARACTERISTIC_WRITER);
                // Notifications must be enabled before replies can reach onCharacteristicChanged;
                // the single read that follows is only logged in onCharacteristicRead.
                BluetoothLeUtils.setCharacteristicNotification(gatt, reader, true);
                gatt.readCharacteristic(reader);
                // Calling onWriteInfo here starts the subclass's command sequence once the channel
                // is ready.
                onWriteInfo();
            } else {
                MelvivanLog.e("controllerId:" + controllerId + " 服务发现失败，错误码为:" + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MelvivanLog.e("controllerId:" + controllerId + "" + NumberBytes.getHexString(characteristic.getValue()));
            } else {
                MelvivanLog.e("controllerId:" + controllerId + "" + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                MelvivanLog.e("读取不知道什么东西成功:" + NumberBytes.getHexString(characteristic.getValue()));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // This check runs before the new value is parsed, so the disconnect happens on the
            // notification after the one that pushed errors to the limit.
            if (errors >= ERROR_TIMES_RETRY) {
                MelvivanLog.e("controllerId:" + controllerId + " errors超过限制 自动断开");
                // disconnect(false) skips the listener calls, so onDisconnected is sent just below
                // instead.
                disconnect(false);// just disconnect
                if (listener != null) {
                    listener.onDisconnected(controllerId, BleDevice.this.getAddress(),
                            BleDevice.this.getName());
                }
                return;
            }
            if (errors > 0) {
                MelvivanLog.e("resume from errors：" + errors);
            }
            long now = System.currentTimeMillis();
            String builder = "" + (now - lastReadTime) +
                    "  at time:" + sdf.format(new Date(now)) +
                    "controllerId:" + controllerId + "  读取设备数据成功:" +
                    NumberBytes.getHexString(characteristic.getValue());
            MelvivanLog.i(builder);
            // The test listener receives the same text line that is logged.
            if (testListener != null) {
                testListener.onRead(builder);
            }
            lastReadTime = now;
            byte[] reply = characteristic.getValue();
            if (reply == null) {
                MelvivanLog.e("");
                // A null value counts as fatal: errors jumps straight to the limit, so the next
                // notification disconnects.
                errors = ERROR_TIMES_RETRY;
                onWriteInfo();
                return;
            } else if (reply.length < 4) {
                MelvivanLog.e("" + reply.length);
                errors++;
                onWriteInfo();
                return;
            }
            /**
             * 解析数据，校验累加和，如果正确则交给子类处理，如果不正确，则尝试再次执行检查
             */
            if (reply[0] != FRAME_HEAD) {
                MelvivanLog.e("");
                errors++;
                onWriteInfo();
                return;
            }
            // reply[1] is a signed byte, so a declared length of 0x80 or more reads as negative
            // and is rejected here too.
            if (reply[1] < 4) {
                MelvivanLog.e("" + reply[1]);
                errors++;
                onWriteInfo();
                return;
            }
            byte[] nextFrame = null;
            boolean nullNextFrame;
            // When several frames arrive in one notification, the declared length splits them.
            // With 9 bytes and a length byte of 5, bytes 0 to 4 are parsed now and bytes 5 to 8
            // are handled by the recursive call at the end.
            if (reply[1] < reply.length) {
                nextFrame = Arrays.copyOfRange(reply, reply[1], reply.length);
                reply = Arrays.copyOf(reply, reply[1]);
                nullNextFrame = false;
            } else {
                nullNextFrame = true;
            }
            // This only fails when the declared length is greater than the bytes received, which
            // means the frame is truncated.
            if (reply[1] != reply.length) {
                MelvivanLog.e("");
                errors++;
                onWriteInfo();
                return;
            }
            // Checksum rule: the last byte must equal the wrapping sum of every byte before it.
            byte sum = 0;
            for (int i = 0; i < reply.length - 1; i++) {
                sum += reply[i];
            }
            // A checksum mismatch does not raise errors, and it only calls onWriteInfo when
            // isRunning is false.
            if (sum != reply[reply.length - 1]) {
                MelvivanLog.e("");
                if (!isRunning) {
                    onWriteInfo();
                }
                return;
            }

            byte command = reply[2];
            byte[] data;
            // A 4-byte frame has no data, so an empty array is passed on instead of a copy.
            if (reply.length == 4) {
                data = new byte[]{};
            } else {
                data = Arrays.copyOfRange(reply, 3, reply.length - 1);
            }
            MelvivanLog.i("" +
                    NumberBytes.getHexString(command) + "" +
                    NumberBytes.getHexString(data));
            if (upgradeHelper != null) {
                upgradeHelper.onFrameData(command, data);
            } else {
                switch (command) {
                    // Serial read reply: exactly 16 data bytes are stored as UTF-8 and clear
                    // errors. Unlike the other built-in handlers, it does not call onWriteInfo.
                    case (byte) 0xe0:
                        // read series no
                        if (data.length != 16) {
                            MelvivanLog.e("帧长命令字不匹配");
                            errors++;
                            break;
                        } else {
                            try {
                                serizeNo = new String(data, "UTF-8");
                                MelvivanLog.e("controllerId:" + controllerId + "  序列号读取成功：" + serizeNo + "" +
                                        NumberBytes.getHexString(data));
                                errors = 0;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    // Serial set reply: on success, step advances and onWriteInfo runs.
                    // onWriteInfo runs even on a length mismatch, with errors increased.
                    case (byte) 0xda:
                        // set series no
                        if (data.length != 16) {
                            MelvivanLog.e("帧长命令字不匹配");
                            errors++;
                        } else {
                            try {
                                serizeNo = new String(data, "UTF-8");
                                MelvivanLog.e("controllerId:" + controllerId + "  序列号设置成功：" + serizeNo + "" +
                                        NumberBytes.getHexString(data));
                                step++;
                                errors = 0;
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        onWriteInfo();
                        break;
                    // A connect-type reply moves on only while step is below getAllStep(); once
                    // all steps are done, it just logs.
                    case (byte) 0xdd:
                        // set connect type
                        if (step >= getAllStep()) {
                            // all done
                            errors = 0;
                            MelvivanLog.e("controllerId:" + controllerId + "  设置通信方式成功:" + NumberBytes.bytes2bits(data));
                        } else {
                            step++;
                            errors = 0;
                            onWriteInfo();
                        }
                        break;
                    case (byte) 0xdc:
                        // A version reply has two forms chosen by the first data byte: 0 with
                        // three bytes gives firewareVersion "major.minor" from signed bytes, and 2
                        // with two bytes gives ic.
                        if (data.length == 3 && data[0] == 0) {
                            firewareVersion = (int) data[1] + "." + (int) data[2];
                            MelvivanLog.e("controllerId:" + controllerId + "  硬件版本号设置成功：" + firewareVersion);
                            step++;
                            errors = 0;
                        } else if (data.length == 2 && data[0] == 2) {
                            ic = data[1];
                            MelvivanLog.e("controllerId:" + controllerId + "" + ic);
                            step++;
                            errors = 0;
                        } else {
                            MelvivanLog.e("帧长命令字不匹配");
                            errors++;
                        }
                        onWriteInfo();
                        break;
                    // Any command not handled above goes to the subclass, which does not change
                    // step or errors here.
                    default:
                        onReadInfo(command, data);
                        break;
                }
            }
            // The rest of a split notification is put back into the characteristic and parsed by
            // recursion, so each following frame goes through the same checks, including the
            // errors limit.
            if (!nullNextFrame) {
                MelvivanLog.e("" + NumberBytes.getHexString(nextFrame));
                characteristic.setValue(nextFrame);
                onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    @Override
    public abstract String getDriverName();

    /**
     * Receives commands not handled by the built-in switch, with data already stripped of head,
     * length, command and checksum.
     */
    protected abstract void onReadInfo(byte command, byte[] data);

    /**
     * Called after discovery and after most replies and parse errors; the subclass is expected to
     * use step and errors to choose what to send next.
     */
    protected abstract void onWriteInfo();

    /**
     * Upgrade helper bound to this device's GATT client and writer; its frames bypass the handler
     * queue.
     */
    final class BleUpgradeHelper extends DeviceUpgradeHelper {
        @Override
        protected final void tip(String message, int type) {
            MelvivanLog.e("" + message);
            // Tips go to the upgrade helper's uiHandler, and only while a callback is set.
            if (callback != null) {
                uiHandler.post(new TipTask(this, type, message));
            }
        }

        @Override
        protected final void upFree() {
            if (mInputStream != null) {
                try {
                    mInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mInputStream = null;
            }
            BleDevice.this.disconnect(true);
        }

        @Override
        protected final boolean write(byte[] bytes, String tag) {
            // Reports success as soon as the frame is queued on the single-thread executor; any
            // write result comes later, inside FrameWriteTask.
            mExecutor.execute(new FrameWriteTask(this, bytes, tag));
            return true;
        }

        /* 多包发送，每包最多20字节 */
        public final boolean writeChunked(byte[] bytes, String tag) {
            if (bytes == null || bytes.length == 0) return false;
            int packetSize = 20;
            int length = bytes.length;
            // packetCount is a ceiling division: 45 bytes give 3 packets of 20, 20 and 5, and 40
            // bytes give 2 full packets.
            int packetCount = length / packetSize + (length % packetSize > 0 ? 1 : 0);
            byte[] packet = null;
            // A single packet shorter than 20 bytes gets no buffer here; the last-packet branch
            // below creates one, so 5 bytes give one 5-byte packet.
            if (packetCount > 1 || length % packetSize == 0) {
                packet = new byte[packetSize];
            }
            boolean result = false;
            for (int i = 0; i < packetCount; i++) {
                Utils.sleep(30);
                // Only a short final packet gets its own exact-size array; full packets reuse the
                // shared 20-byte buffer.
                if (i == packetCount - 1 && length % packetSize > 0) {
                    packet = new byte[length % packetSize];
                }
                System.arraycopy(bytes, i * packetSize, packet, 0, packet.length);

                // Each packet is written directly to the writer, with a 30 ms sleep before each
                // one.
                result = BluetoothLeUtils.writeCharacteristic(bluetoothGatt, writer, packet, 1);
                MelvivanLog.e("" + tag + "|" + result + "): " + NumberBytes.getHexString(packet));
            }
            // Only the last packet's result is returned; earlier failures are logged but not
            // reported.
            return result;
        }
    }


    /**
     * A single thread runs upgrade frame writes in the order they are queued.
     */
    protected final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);

    /**
     * Volatile because disconnect() and its callers can run on different threads; once set, it
     * stops any further teardown.
     */
    protected volatile boolean disconnected = false;

    protected final static long WRITE_DELAY = 200;// ms

    protected BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Counts parse failures since the last good built-in reply; built-in handlers reset it to 0,
     * and the notification handler checks it against ERROR_TIMES_RETRY.
     */
    protected int errors;
    protected volatile BluetoothGatt bluetoothGatt;
    /**
     * Null until services are discovered; write() checks it before queuing.
     */
    protected BluetoothGattCharacteristic writer;
    protected ControllerListener listener;
    protected Handler handler;

    /**
     * Set by subclasses; while it is true, a checksum error does not trigger onWriteInfo.
     */
    protected boolean isRunning;

    /**
     * Progress through the setup sequence, raised by the 0xda, 0xdd and 0xdc handlers and compared
     * with getAllStep().
     */
    protected int step;

    /**
     * Defaults reported until the device sends serial and version replies.
     */
    protected String serizeNo = "0000000000000000";
    protected String firewareVersion = "0.0";
    protected int ic = -1;

    /**
     * Number of setup steps; once step reaches it, 0xdd replies stop calling onWriteInfo.
     */
    protected abstract int getAllStep();

}
