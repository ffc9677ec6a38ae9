/*
 * Base class for a Bluetooth SPP controller connection: it opens a socket, runs a fixed handshake
 * over it, then exchanges short byte frames with the device. Each outgoing frame starts with
 * FRAME_HEAD, a length byte and a command byte, and carries a checksum byte that is the low byte
 * of the sum of the bytes before it. connectDevice drives handshake, which connects the socket,
 * reads the serial number, firmware version and control IC through req, sends the client type, and
 * then calls the subclass hooks; on success a ConnectThread is started. The socket, streams,
 * listener and the values read during the handshake are shared fields, used later by
 * setConnectType, resetSerizeNo, disconnect and the upgrade helper.
 */
package com.solrira.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.solrira.bluetooth.utils.BlueUtils;
import com.solrira.bluetooth.utils.DeviceUpgradeHelper;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.DeviceUpgradeCallback;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public abstract class SppDevice implements MelvivanDevice {
    public static final int SOURCE_SPP = 1;
    protected final static int ERROR_TIMES_RETRY = 5;
    protected final static int ERROR_65535 = 0xFFFF;
    /**
     * First byte of every frame this class builds; req reads the incoming head byte but does not
     * compare it with this value.
     */
    protected final static byte FRAME_HEAD = 0x67;

    protected final ImprovedBluetoothDevice device;
    protected final String address;
    protected final String name;
    protected int controllerId;
    protected InputStream in;
    protected OutputStream out;
    protected ControllerListener listener;
    protected BluetoothSocket socket;
    protected String serizeNo;
    protected String firewareVersion;
    protected int errors;
    protected boolean isRunning;
    /**
     * Control IC value from reqControlIc. It stays -1 until a handshake reaches that step, and
     * upgrade passes it on.
     */
    protected int ic = -1;
    protected SppUpgradeHelper upgradeHelper;

    /**
     * Only creates the socket and does not connect it; connectToSocket does that later during the
     * handshake.
     */
    public SppDevice(ImprovedBluetoothDevice device, String name, int id) {
        // try socket variants 1..7, giving up on the first exception
        for (int i = 1; i <= 7; i++) {
            // Variants are tried in order and the first non-null socket is kept. An exception ends
            // the loop at once, so later variants are not tried and socket stays null.
            try {
                socket = ImprovedBluetoothDevice.getSocket(device, i);
                if (socket != null)
                    break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Both "no variant gave a socket" and "a variant threw" end here, so construction fails
        // instead of leaving an object with no socket.
        if (socket == null) {
            throw new NullPointerException("can't create socket");
        }
        this.device = device;
        this.name = name;
        this.address = device.getAddress();
        this.controllerId = id;
    }

    @Override
    public void upgrade(File file, DeviceUpgradeCallback callback) {
        // A null file is only logged; the callback is not notified.
        if (file==null){
            MelvivanLog.e("更新失败");
        }else {
            MelvivanLog.e("开始更新");
            // A new helper is made for each upgrade, and it gets ic as read during the handshake,
            // which is -1 if no handshake got that far.
            upgradeHelper = new SppUpgradeHelper();
            upgradeHelper.upgrade(file, callback, this.ic);
        }



    }

    protected boolean connectToSocket() {
        try {
            // A connect failure closes the socket and returns false, and connectDevice then
            // reports the failure.
            BlueUtils.connect_with_to(socket, 12000);
            MelvivanLog.e( "已连接");
        } catch (Exception e) {
            MelvivanLog.e( "创建连接失败");
            e.printStackTrace();
            try {
                socket.close();
                MelvivanLog.e( "已关闭创建失败的socket");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return false;
        }
        // If the streams cannot be fetched, this still returns true and leaves in and out
        // unchanged. A never-set out then makes setConnectType stop early.
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException e) {
            MelvivanLog.e( "警告：未拿到InputStream或OutputStream");
            e.printStackTrace();
        }
        return true;
    }

    protected abstract void connection();

    protected String readSerizeNo() throws IOException, InterruptedException, ExecutionException, TimeoutException {
        // The 8-byte request is padded with 0xFF, and its checksum sits at index 3, not at the
        // end. 0x67 + 0x04 + 0xDA = 0x145, so the byte is 0x45.
        byte[] send = new byte[8];
        Arrays.fill(send, (byte) 0xFF);
        send[0] = FRAME_HEAD;
        send[1] = 0x04;
        send[2] = (byte) 0xDA;
        send[3] = (byte) (send[0] + send[1] + send[2]);
        byte[] buf = new byte[16];
        serizeNo = "0000000000000000";

        // The return value is ignored. buf is decoded either way, so if no 0xDA frame arrives
        // within req's 16 frames, the result is the 16 zero bytes of the fresh buffer and not the
        // default string set above.
        req(out, in, send, (byte) 0xDA, buf, 3, 10000);
        try {
            serizeNo = new String(buf, "UTF-8");
            MelvivanLog.e("controllerId:" + controllerId + "  序列号设置成功：" + serizeNo+ " 序列号字节码：" + NumberBytes.getHexString(buf));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return serizeNo;
    }

    protected String reqFirewareVersion(byte type) throws IOException, InterruptedException, ExecutionException, TimeoutException {
        MelvivanLog.e( "req FirewareVersion ..");
        // Five bytes with the checksum last: head, length 5, command 0xDC, sub-type, and then the
        // byte sum of the first four, which wraps within a byte.
        byte[] send = new byte[5];
        Arrays.fill(send, (byte) 0);
        send[0] = FRAME_HEAD;
        send[1] = (byte) 0x05;
        send[2] = (byte) 0xDC;
        send[3] = type;
        for (int i = 0; i < 4; i++) {
            send[4] += send[i];
        }
        byte[] buf = new byte[2];
        Arrays.fill(buf, (byte) 0);

        // Two reply bytes are taken from offset 4 of the matching frame.
        byte[] bytes = req(out, in, send, (byte) 0xDC, buf, 4, 10000);
        if (bytes == null) {
            return "0.0";
        } else {
            // Sub-type 4 swaps the byte order. A reply of {1, 2} gives "2.1" for type 4 and "1.2"
            // for any other type. Java bytes are signed, so values from 0x80 print as negative
            // numbers.
            if (type == 4) {
                MelvivanLog.e("controllerId:" + controllerId + " 硬件版本：" + bytes[1] + "." + bytes[0]);
                return bytes[1] + "." + bytes[0];
            } else {
                MelvivanLog.e("controllerId:" + controllerId + " 硬件版本：" + bytes[0] + "." + bytes[1]);
                return bytes[0] + "." + bytes[1];
            }

        }
    }

    /**
     * Uses the same 0xDC command as reqFirewareVersion with sub-type 0x02, and reads a single
     * reply byte at offset 4.
     */
    protected int reqControlIc() throws IOException, InterruptedException, ExecutionException, TimeoutException {
        MelvivanLog.e( "req ControlIc ..");
        byte[] send = new byte[5];
        Arrays.fill(send, (byte) 0);
        send[0] = FRAME_HEAD;
        send[1] = (byte) 0x05;
        send[2] = (byte) 0xDC;
        send[3] = (byte) 0x02;
        for (int i = 0; i < 4; i++) {
            send[4] += send[i];
        }
        byte[] buf = new byte[1];
        Arrays.fill(buf, (byte) 0);
        byte[] bytes = req(out, in, send, (byte) 0xDC, buf, 4, 10000);
        if (bytes == null) {
            return -1;
        } else {
            MelvivanLog.e("controllerId:" + controllerId + " 控制芯片版本：" + bytes[0]);
            // The byte is returned signed, so a reply of 0x80 or above gives a negative int.
            return bytes[0];
        }
    }

    protected void sendClientType(byte type) throws IOException {
        // The checksum is added as ints and then cast: 0x67 + 0x05 + 0xDD + type, keeping the low
        // byte.
        byte[] send = {FRAME_HEAD, (byte) 0x05, (byte) 0xDD, type, (byte) (FRAME_HEAD + 0x05 + 0xDD + type)};
        out.write(send);
        byte[] buf = new byte[5];
        BlueUtils.read(in, buf, 0, 5);
        MelvivanLog.e("controllerId:" + controllerId + " 客户端类型结果: " + NumberBytes.getHexString(buf, 0, 5));
        // The device is expected to echo the frame exactly. A mismatch is only logged, so the
        // handshake goes on.
        if (!Arrays.equals(buf, send)) {
            MelvivanLog.e("controllerId:" + controllerId + " Set App Type Error.");
        }
    }


    @Override
    public void setConnectType(int connectType) {
        // Without an open output stream nothing is sent; the call only logs and returns.
        if (out == null) {
            MelvivanLog.e("设置发送通道失败，没有建立连接   out:null");
            return;
        }
        // Types 3, 4, 5 and 6 choose the fourth byte 0x12, 0x22, 0x02 or 0x32, and any other value
        // sends nothing. Each last byte is the checksum. For type 3: 0x67 + 0x05 + 0xDD + 0x12 =
        // 0x15B, and its low byte is 0x5B. Type 3's 0x12 is the same value, 18, that connectDevice
        // sends during the handshake.
        switch (connectType) {
            case 3:
                try {
                    byte[] three = {FRAME_HEAD, (byte) 0x05, (byte) 0xdd, (byte) 0x12, (byte) 0x5b};
                    BlueUtils.write_with_to(out, three, 0, 5, 10000);
                } catch (Exception e) {
                    MelvivanLog.e("controllerId:" + controllerId + " Set Connect Type Error.");
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    byte[] one = {FRAME_HEAD, (byte) 0x05, (byte) 0xdd, (byte) 0x22, (byte) 0x6b};
                    BlueUtils.write_with_to(out, one, 0, 5, 10000);
                } catch (Exception e) {
                    MelvivanLog.e("controllerId:" + controllerId + " Set Connect Type Error.");
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    byte[] zero = {FRAME_HEAD, (byte) 0x05, (byte) 0xdd, (byte) 0x02, (byte) 0x4b};
                    BlueUtils.write_with_to(out, zero, 0, 5, 10000);
                } catch (Exception e) {
                    MelvivanLog.e("controllerId:" + controllerId + " Set Connect Type Error.");
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    byte[] six = {FRAME_HEAD, (byte) 0x05, (byte) 0xdd, (byte) 0x32, (byte) 0x7b};
                    BlueUtils.write_with_to(out, six, 0, 5, 10000);
                } catch (Exception e) {
                    MelvivanLog.e("controllerId:" + controllerId + " Set Connect Type Error.");
                    e.printStackTrace();
                }
                break;
        }
    }



    public void resetSerizeNo(byte[] newSerizeNo) {
        // The serial number must be exactly 16 bytes, so the 20-byte frame is head, length 20,
        // command 0xE0, 16 data bytes and a checksum.
        if (newSerizeNo.length != 16) {
            throw new ArrayIndexOutOfBoundsException("serizeNo's length is not 16");
        }
        byte[] send = new byte[20];
        send[0] = FRAME_HEAD;
        send[1] = 20;
        send[2] = (byte) 0xE0;
        for (int i = 0; i < 16; i++) {
            send[3 + i] = newSerizeNo[i];
        }
        send[19] = 0;
        // Sums bytes 0 to 18 into byte 19. The byte arithmetic wraps, so only the low 8 bits of
        // the total remain.
        for (int i = 0; i < 19; i++) {
            send[19] += send[i];
        }
        // A write failure is logged and not thrown; callers get no sign that the reset failed.
        try {
            BlueUtils.write_with_to(out, send, 0, send.length, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            MelvivanLog.e("controllerId:" + controllerId + " Reset serizeNo Error.");
        }
    }

    boolean connectDevice() {
        boolean result = true;
        if (listener != null) {
            // The listener is told before any I/O, so it can see onConnecting even when the
            // handshake then fails.
            listener.onConnecting(controllerId, device.getAddress(), name, SOURCE_SPP);
        }
        // The client type 18 is 0x12. On failure the socket is closed here, because handshake does
        // not close it.
        if (handshake((byte) 18)) {
            new ConnectThread(this).start();
        } else {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = false;
        }
        return result;
    }

    /**
     * The order is fixed: connect, serial number, firmware version (sub-type 0), control IC,
     * client type. Each step reads its reply from the same stream, so the steps must not overlap.
     */
    private boolean handshake(byte type) {
        boolean result = false;
        if (connectToSocket()) {
            try {
                serizeNo = readSerizeNo();
                firewareVersion = reqFirewareVersion((byte) 0x00);
                ic = reqControlIc();
                sendClientType(type);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            setMouseDPI();
            other();
            // Only the subclass's setDefaultKeyState decides the result; setMouseDPI and other run
            // first whatever they do.
            if (!setDefaultKeyState()) {
                MelvivanLog.e("controllerId:" + controllerId + " 无法获取键值信息，连接失败");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Writes send if it is non-null, then reads up to 16 frames and looks for one whose third byte
     * equals flag. Frames of other types are drained and skipped. It returns null if none of the
     * 16 matches.
     */
    protected byte[] req(OutputStream out, InputStream in, byte[] send, byte flag, byte[] result, int dstPos, long timeout) throws IOException, InterruptedException, ExecutionException, TimeoutException {
        byte[] buf = new byte[128];
        if (send != null) {
            BlueUtils.write_with_to(out, send, 0, send.length, timeout);
            out.flush();
            MelvivanLog.e( "controllerId:" + controllerId + " begin write req .. 请求参数= " + NumberBytes.getHexString(send, 0, send.length));
        }
        for (int ii = 0; ii < 16; ii++) {
            int getLen = 0;
            Arrays.fill(buf, (byte) 0);
            // Head, length and type are read one byte each, so after these three reads getLen is
            // normally 3, and len is the total frame length that the device reports.
            getLen += BlueUtils.read_with_to(in, buf, getLen, 1, timeout);
            int readLen = BlueUtils.read_with_to(in, buf, getLen, 1, timeout);
            byte len = buf[getLen];
            getLen += readLen;
            readLen = BlueUtils.read_with_to(in, buf, getLen, 1, timeout);
            byte type = buf[getLen];
            getLen += readLen;
            MelvivanLog.e( "cmd = " + NumberBytes.getHexString(buf, 0, getLen));
            if (type == flag) {
                while (true) {
                    // Reads the rest of the frame until getLen reaches len. len is a signed byte,
                    // so a length above 127 reads as negative and ends the loop at once.
                    if (getLen < len) {
                        int ret = BlueUtils.read_with_to(in, buf, getLen, len - getLen, timeout);
                        getLen += ret;
                    } else {
                        break;
                    }
                }
                MelvivanLog.e("#   controllerId:" + controllerId + "final buf 读取到数据: " + NumberBytes.getHexString(buf, 0, getLen));

                // Copies result.length bytes from dstPos into the caller's array and returns that
                // same array. With flag 0xDC, dstPos 4 and a 2-byte result, buf[4] and buf[5] are
                // copied.
                System.arraycopy(buf, dstPos, result, 0, result.length);
                return result;
            } else {
                MelvivanLog.e( "controllerId:" + controllerId + " 数据包类型错误 flag[" + (flag & 0xFF) + "]");
                // The unmatched frame is read to its end so that the next loop pass starts at the
                // next frame head.
                while (true) {
                    if (getLen < len) {
                        MelvivanLog.e("getlen = " + getLen + ", framelen = " + len);
                        int ret = BlueUtils.read_with_to(in, buf, getLen, len - getLen, timeout);
                        getLen += ret;
                    } else {
                        break;
                    }
                }
                MelvivanLog.e( "read next getlen = " + getLen + " " + NumberBytes.getHexString(buf, 0, getLen));
            }
        }
        return null;
    }

    protected void onBattery(byte[] buf) {
        int battery;
        // The two bytes form a little-endian unsigned 16-bit value: {0x10, 0x02} gives 16 + 2 ×
        // 256 = 528.
        int b1 = (buf[0] & 0xFF);
        int b2 = (buf[1] & 0xFF);
        battery = b1 + b2 * 256;
        if (listener != null) {
            listener.batteryInfo(controllerId, battery);
        }
    }

    void disconnect(boolean reset) {
        // The running flag is cleared first, before the socket is closed.
        isRunning = false;
        // With reset false, the socket is still closed but the listener gets no callbacks.
        if (listener != null && reset) {
            listener.onDisconnecting(controllerId, device.getAddress(), name);
        }
        if (socket != null) {
            try {
                socket.close();
                // onDisconnected fires only when close succeeds; a failed close has already sent
                // onDisconnecting but never sends onDisconnected.
                if (listener != null && reset) {
                    listener.onDisconnected(controllerId, device.getAddress(), name);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            MelvivanLog.e("disconnect error:null socket");
        }


    }

    @Override
    public int getSourceType() {
        return SOURCE_SPP;
    }

    @Override
    public int getIc() {
        return ic;
    }



    void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the platform device wrapped by ImprovedBluetoothDevice, not the wrapper.
     */
    public BluetoothDevice getDevice() {
        return device.mDevice;
    }

    @Override
    public int getControllerId() {
        return controllerId;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getFirewareVersion() {
        return firewareVersion;
    }

    @Override
    public String getSerizeNo() {
        return serizeNo;
    }

    /**
     * Hooks run in this order at the end of handshake: setMouseDPI, other, then
     * setDefaultKeyState, whose result decides whether the connection succeeds.
     */
    protected abstract boolean setDefaultKeyState();

    @Override
    public abstract String getDriverName();

    protected abstract void setMouseDPI();

    protected abstract void other();

    @Override
    public String toString() {
        return "SppDevice{" +
                "address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", controllerId=" + controllerId +
                ", serizeNo='" + serizeNo + '\'' +
                ", firewareVersion='" + firewareVersion + '\'' +
                '}';
    }



    /**
     * Upgrade helper that sends its frames through this device's output stream and ends the
     * session by disconnecting this device.
     */
    protected class SppUpgradeHelper extends DeviceUpgradeHelper {

        @Override
        protected void tip(String message, int type) {
            MelvivanLog.e("tip:"+message);
            // The callback is read into a local once, so the null check and the posted runnable
            // see the same value.
            final DeviceUpgradeCallback callback = SppUpgradeHelper.this.callback;
            if(callback != null) {
                // The tip goes through uiHandler and is posted only when a callback is set.
                uiHandler.post(new TipRunnable(this, type, message));
            }
        }

        @Override
        protected void upFree() {
            // The upgrade input stream is closed and cleared before the disconnect, so a second
            // call does not close it again.
            if(mInputStream != null) {
                try {
                    mInputStream.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }
                mInputStream = null;
            }
            // reset is true, so the listener gets onDisconnecting and, if the close succeeds,
            // onDisconnected once the upgrade ends.
            SppDevice.this.disconnect(true);
        }

        @Override
        protected boolean write(byte[] bt, String failMesg) {
            // Uses a 5000 timeout, shorter than the 10000 used by the handshake requests. Any
            // non-negative result from write_with_to counts as success.
            return (BlueUtils.write_with_to(SppDevice.this.out, bt, 0, bt.length, 5000) >= 0);
        }
    }

}
