/*
 * Static helpers for Bluetooth pairing and for timed socket I/O carrying a framed request/reply
 * protocol. The pairing methods look up methods by name on the device's runtime class via
 * reflection and unwrap their Boolean result; pair and unpair chain these calls, and unpair works
 * through the shared static adapter. Connect and write each run as a task on a one-thread executor
 * and are waited on for a bounded time, while reads poll available() against a deadline on the
 * caller's thread. req builds on these: it writes a request, then reads length-prefixed frames
 * until one carries the wanted event type.
 */
package com.solrira.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.solrira.utils.MelvivanLog;
import com.solrira.utils.NumberBytes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// 蓝牙工具类，提供配对、连接超时处理及带超时的读写等功能
public class BlueUtils {
    public static final String TAG = "BlueUtils";
    // 获取蓝牙适配器实例
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * 与设备配对，使用反射调用 createBond 方法
     *
     * @param btClass 蓝牙设备类参数
     * @param btDevice 蓝牙设备类
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static boolean createBond(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getMethod finds only public methods, inherited ones included; a missing method surfaces
        // as NoSuchMethodException, and anything the invoked method throws arrives wrapped in
        // InvocationTargetException.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        MelvivanLog.e(TAG, "createBond: "+returnValue);
        return returnValue.booleanValue();
    }
    /**
     * 取消与设备端的配对
     *
     * @param btClass 蓝牙设备类参数
     * @param btDevice 蓝牙设备类
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static boolean removeBond(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Same reflective lookup and exception behavior as createBond; the flag is only logged and
        // handed back.
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        MelvivanLog.e(TAG, "removeBond: "+returnValue);
        return returnValue.booleanValue();
    }
    /**
     * 设置 Pin 认证码（绑定码）
     *
     * @param btClass 蓝牙设备类参数
     * @param btDevice 蓝牙设备类
     * @param pin 蓝牙设备的 PIN 码
     */
    public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice, String pin) {
        // Unlike its siblings this uses getDeclaredMethod, which searches only methods declared
        // directly on btClass, and it swallows every exception, so a failed lookup or call yields
        // false instead of a throw.
        Boolean returnValue = false;
        try {
            Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
            // A null, empty or over-16-byte PIN becomes null here, and that null is then passed as
            // the single argument.
            byte[] pinBytes = convertPinToBytes(pin);
            returnValue = (Boolean) setPinMethod.invoke(btDevice, (Object) pinBytes);
            MelvivanLog.e(TAG, "setPin: "+returnValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue.booleanValue();
    }
    /**
     * 取消用户输入，使用反射加载调用 cancelPairingUserInput
     *
     * @param btClass 蓝牙设备类参数
     * @param btDevice 蓝牙设备类
     */
    public static boolean cancelPairingUserInput(Class<? extends BluetoothDevice> btClass, BluetoothDevice btDevice)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Same lookup and exception rules as createBond; pair calls this right after createBond.
        Method cancelPairingUserInputMethod = btClass.getMethod("cancelPairingUserInput");
        Boolean returnValue = (Boolean) cancelPairingUserInputMethod.invoke(btDevice);
        MelvivanLog.e(TAG, "cancelPairingUserInput: "+returnValue);
        return returnValue.booleanValue();
    }
    /**
     * 取消配对
     *
     * @param btClass 蓝牙设备类参数
     * @param btDevice 蓝牙设备类
     */
    public static boolean cancelBondProcess(Class<?> btClass, BluetoothDevice btDevice) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method createBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }
    /**
     * 将 PIN 码字符串转换为字节数组
     *
     * @param pin 蓝牙设备的 PIN 码
     * @return PIN 码对应的字节数组
     */
    public static byte[] convertPinToBytes(String pin) {
        // A null PIN gives null, as do an empty one and one whose UTF-8 form exceeds 16 bytes; for
        // example "1234" gives four bytes and a 17-digit PIN gives null.
        byte[] pinBytes = null;
        if (pin != null) {
            try {
                pinBytes = pin.getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                return pinBytes;
            }
            if (pinBytes.length <= 0 || pinBytes.length > 16) {
                return null;
            }
        }
        return pinBytes;
    }

    public static void printAllInform(Class<?> cl) {
        try {
            // 取得所有方法
            Method[] method = cl.getMethods();
            for (int i = 0; i < method.length; i++) {
                Method m = method[i];
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(m.getName());
                stringBuilder.append(";and the i is:");
                stringBuilder.append(i);
            }
            // 取得所有公共字段
            Field[] field = cl.getFields();
            for (int j = 0; j < field.length; j++) {
                String name = field[j].getName();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过反射机制，实现配对请求
    public static void pair(BluetoothDevice dlg, String strpsw) {
        // Pairing is attempted only for a device not yet bonded, setting the PIN before createBond
        // and cancelling user input afterwards; a throw in one step skips the later ones and is
        // only printed, with nothing reported to the caller.
        if (dlg.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                setPin(dlg.getClass(), dlg, strpsw);
                createBond(dlg.getClass(), dlg);
                cancelPairingUserInput(dlg.getClass(), dlg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // 通过反射机制，实现解除配对请求
    public static boolean unpair(String strAddr) {
        // Discovery is cancelled and the adapter enabled before the lookup; enable() only requests
        // the change, so the adapter may still be off when the next lines run.
        bluetoothAdapter.cancelDiscovery();
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        // 获取远程蓝牙设备
        boolean isSuccess = false;
        BluetoothAdapter.checkBluetoothAddress(strAddr);
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(strAddr);
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            try {
                // isSuccess becomes true once removeBond returns without throwing; its returned
                // Boolean is not consulted, and a device that is not bonded gives false.
                removeBond(device.getClass(), device);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 蓝牙连接超时处理
     *
     * @param socket
     * @param timeOut
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public static void connect_with_to(BluetoothSocket socket, long timeOut)
            throws InterruptedException, ExecutionException, TimeoutException {

        // A fresh single-thread executor per call lets the blocking connect run off the caller's
        // thread and be abandoned after timeOut milliseconds.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        Future<Integer> future =
                executor.submit(new SocketConnectTask(socket));

        try {
            // get throws TimeoutException while the connect is still pending, or
            // ExecutionException wrapping the task's IOException; either is logged and rethrown
            // unchanged.
            future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            MelvivanLog.e(TAG, e.toString());
            throw e;
        } finally {
            // Runs on success and failure alike: cancel(true) interrupts a task still running and
            // has no effect on one already done, and shutdown lets the executor's thread end.
            future.cancel(true);
            executor.shutdown();
        }

    }

    /**
     * 向输出流 OutputStream 中写入数据截止超时处理
     *
     * @param outs
     * @param b
     * @param off
     * @param len
     * @param timeOut
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public static int write_with_to(OutputStream outs, byte[] b, int off,
                                    int len, long timeOut) {
        // Same executor-and-timeout pattern as connect_with_to, but exceptions from get are
        // rethrown through sneakyThrow, so TimeoutException and ExecutionException escape although
        // the signature declares none; on success the result is len, as returned by
        // StreamWriteTask.
        int writeLen = 0;

        ExecutorService executor = Executors.newFixedThreadPool(1);
        Future<Integer> future =
                executor.submit(new StreamWriteTask(outs, b, off, len));

        try {
            writeLen = future.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            throw BlueUtils.<RuntimeException>sneakyThrow(e);
        } finally {
            future.cancel(true);
            executor.shutdown();
        }
        return writeLen;
    }

    public static void checkOffsetAndCount(int arrayLength, int offset,
                                            int count) {
        // OR-ing the two values keeps the sign bit, so one test catches either being negative, and
        // comparing arrayLength - offset with count avoids the overflow offset + count could hit;
        // length 10, offset 8, count 3 leaves 2 < 3 and throws.
        if ((offset | count) < 0 || offset > arrayLength
                || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    "Call checkOffsetAndCount() failed.");
        }
    }

    /**
     * 将输入流 InputStream 中的数据读取到字节数组中
     *
     * @param inputStream
     * @param buffer
     * @param byteOffset
     * @param byteCont
     * @return
     * @throws IOException
     */
    public static int read(InputStream inputStream, byte[] buffer,
                           int byteOffset, int byteCont) throws IOException {
        // Loops because one InputStream.read may return fewer bytes than asked, stopping at
        // byteCont bytes or end of stream; asking for 6 when 4 arrive before the end gives 4, and
        // byteCont 0 gives 0.
        checkOffsetAndCount(buffer.length, byteOffset, byteCont);
        int total = 0;
        int read;
        while (total < byteCont
                && (read = inputStream.read(buffer, byteOffset + total,
                byteCont - total)) != -1) {
            total += read;
        }
        // 流已结束且未读到任何数据时返回 -1
        return (total == 0 && byteCont != 0) ? -1 : total;
    }

    /**
     * Same loop and return values as read, but each chunk is logged with a hex dump of the whole
     * buffer, and an IOException is rethrown unchecked through sneakyThrow.
     */
    public static int read_with_log(InputStream inputStream, byte[] buffer,
                                    int byteOffset, int byteCont) {
        try {
            checkOffsetAndCount(buffer.length, byteOffset, byteCont);
			MelvivanLog.e("readhead", "### read byteOffset = " + byteOffset
					+ ", byteCount = " + byteCont);
            int total = 0;
            while (total < byteCont) {
                int read = inputStream.read(buffer, byteOffset + total, byteCont - total);
                if (read == -1) {
					MelvivanLog.e("readhead", "### read b(" + read + "): "
							+ NumberBytes.getHexString(buffer, 0, buffer.length));
					MelvivanLog.e("readhead", "### read = -1, total = " + total);
                    return total == 0 ? -1 : total;
                }
				MelvivanLog.e("readhead", "### read a(" + read + "): "
						+ NumberBytes.getHexString(buffer, 0, buffer.length));
				total += read;
			}
			MelvivanLog.e("读取完成：("+total+"): "+ NumberBytes.getHexString(buffer, 0, buffer.length));
			MelvivanLog.e("readhead", "### read total = " + total);
            return total;
        } catch (IOException e) {
            throw BlueUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * 从输入流 InputStream 中读取数据到指定字节数组中,读取完成后,返回读取的字符长度截止超时处理
     *
     * @param inputStream
     * @param buffer
     * @param byteOffset
     * @param byteCont
     * @return
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws TimeoutException
     */
    public static int read_with_to(InputStream inputStream, byte[] buffer,
                                   int byteOffset, int byteCont, long timeOut) throws
            InterruptedException, ExecutionException, TimeoutException {
        int readLen = 0;

        // A read on another thread can't be cancelled once it blocks and would take the bytes of
        // the next reply, so the read runs on the caller's thread once all its bytes have arrived.
        long deadline = System.currentTimeMillis() + timeOut;
        try {
            // Polls every millisecond until at least byteCont bytes are buffered or the deadline
            // passes, so byteCont 0 skips the wait; with timeOut 500 and only 3 of 4 bytes ever
            // arriving, TimeoutException follows after about 500 ms.
            while (inputStream.available() < byteCont) {
                if (System.currentTimeMillis() >= deadline) {
                    throw new TimeoutException("read timed out");
                }
                Thread.sleep(1);
            }
            readLen = new StreamReadTask(inputStream, buffer, byteOffset, byteCont).call();
        } catch (IOException e) {
            MelvivanLog.e(TAG, e.toString());
            throw new ExecutionException(e);
        }
        return readLen;
    }

    /**
     * 蓝牙交互协议
     *
     * @param out
     * @param in
     * @param propertyGroup
     *            默认写入的 req 请求
     * @param replyEventType
     *            要匹配的响应的事件类型
     * @param defaultValue
     *            接收响应值的数组
     * @param offset
     *            响应值位置
     * @param timeOut
     * @return
     * @throws IOException
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public static byte[] req(OutputStream out, InputStream in,
                             byte[] propertyGroup, byte replyEventType,
                             byte[] defaultValue, int offset, long timeOut) throws IOException,
            InterruptedException, ExecutionException, TimeoutException {

        // Frames are read as a header byte, a total-length byte counting these first three bytes,
        // an event-type byte, then the rest; up to 16 frames are examined, and frames of another
        // type are read to their end so the stream stays aligned on the next header.
        boolean isMatch = false;
        byte[] readValue = null;
        byte[] buf = new byte[128];

        // A null propertyGroup skips the write and only reads; otherwise the timed write is
        // followed by a flush.
        if (propertyGroup != null) {
            write_with_to(out, propertyGroup, 0, propertyGroup.length, timeOut);
            out.flush();
            MelvivanLog.e(
					"begin write req .. req = " + NumberBytes.getHexString(propertyGroup, 0, propertyGroup.length));
        }

        for (int i = 0; i < 16; ++i) {
			MelvivanLog.e("read head now");

            int getlen = 0;
            int readLen;
            byte framelen;
            byte cmd;
            Arrays.fill(buf, (byte) 0);

            // 读取包头
            getlen += read_with_to(in, buf, getlen, 1, timeOut);
			MelvivanLog.e("read framelen");

            // 读取总长度
            readLen = read_with_to(in, buf, getlen, 1, timeOut);
            // framelen and, below, cmd are taken from buf[getlen] before getlen moves past the
            // byte just read.
            framelen = buf[getlen];
            getlen += readLen;
			MelvivanLog.e("framelen = " + framelen);

            // 读取类型
            readLen = read_with_to(in, buf, getlen, 1, timeOut);
            cmd = buf[getlen];
            getlen += readLen;
            MelvivanLog.d("cmd = " + NumberBytes.getHexString(buf, 0, getlen));

            if (cmd == replyEventType) {
                // Reads the rest of the frame; framelen 8 with getlen 3 asks for 5 more bytes and
                // ends at getlen 8.
                while (getlen < framelen) {
                    getlen +=
                            read_with_to(in, buf, getlen, framelen - getlen,
                                    timeOut);
					MelvivanLog.e("getlen = " + getlen + ", buf: "
							+ NumberBytes.getHexString(buf, 0, getlen));
                }

                isMatch = true;
				MelvivanLog.e("read ok");
				MelvivanLog.e("# final buf: " + NumberBytes.getHexString(buf, 0, getlen));

                // Copies defaultValue.length bytes starting at offset in the frame into the
                // caller's array, which is also what is returned; offset 3 with a 2-byte array
                // takes frame bytes 3 and 4.
                System.arraycopy(buf, offset, defaultValue, 0,
                        defaultValue.length);
				MelvivanLog.e("copy ok");
				MelvivanLog.e("# read res over, final res = "
						+ NumberBytes.getHexString(defaultValue, 0, defaultValue.length));
                readValue = defaultValue;
                break;
            } else {
                isMatch = false;
				MelvivanLog.e("数据包类型错误 flag[" + replyEventType + "]");
                while (getlen < framelen) {
					MelvivanLog.e("getlen = " + getlen + ", framelen = "
							+ framelen);
                    getlen +=
                            read_with_to(in, buf, getlen, framelen - getlen,
                                    timeOut);
                }
				MelvivanLog.e("read next getlen = " + getlen + " "
						+ NumberBytes.getHexString(buf, 0, framelen));
            }
        }

        // null means no matching frame came within 16 frames; a timeout on any read throws instead
        // of reaching here.
        if (isMatch) {
            return readValue;
        } else {
            return null;
        }

    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception is thrown as
        // is; the RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
