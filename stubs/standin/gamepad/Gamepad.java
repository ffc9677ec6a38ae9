package standin.gamepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for a Bluetooth gamepad or mouse of the kind com.solrira connects (a device, not code):
 * it answers the requests the app writes and sends the frames the app parses, computed from what it
 * is told to press. It runs on Robolectric's Bluetooth shadows, reached by reflection so that this
 * file builds with the app: SPP over the RFCOMM socket's piped streams, BLE over GATT service 0xFF00
 * (0xFF01 notifies the app, 0xFF02 takes its writes).
 *
 * Frames both ways: 0x67, total length, command, data..., 8-bit sum of the bytes before it.
 * Answers: 0xDA serial, 0xDC 00 version, 0xDC 02 chip, 0xDB key polarity (all keys active high),
 * 0xE8 dpi, 0xAE its BLE connection parameters (min and max interval, latency: 16 bits low byte first;
 * supervision timeout: its low byte), 0xAD stores the parameters sent and answers a status byte and the
 * same four, and 0xDD/0xBE/0xA6 echoed. Sends: 0xD1 sticks + 32 keys, 0xD0 function keys,
 * 0xD2 battery (pads); 0xD3 mouse move (mice, name "MelviVan M2").
 *
 * API. Meanwhile a test keeps the main looper running with the clock moving, e.g. in a loop
 * shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10)) (the app's write thread waits on delayed
 * messages); ControllerService.init needs the BLUETOOTH permissions granted (shadowOf(app).grantPermissions).
 * The app's listener gets pad keys translated (raw 4 arrives as KeyCode.HJBTN_RIGHT).
 *   Gamepad pad = Gamepad.turnOn(context, Gamepad.PAD_SPP, "00:11:22:33:44:55"); // bonded, ACL connected
 *   Gamepad.turnOn(context, Gamepad.PAD_BLE, address)   // any name but PAD_SPP and MOUSE is a BLE pad:
 *                             // the phone gets BLE, the pad advertises as C0:.. and serves GATT;
 *                             // its input-profile connection is broadcast too (single-BLE pads connect on it)
 *   pad.connectionParams()    // {min, max, latency, timeout} the pad holds (8, 10, 0, 100 at first)
 *   pad.isLinked()            // true once the app read its key map (handshake done)
 *   pad.press(k) / pad.release(k)   // pad key 0..31 (the app's raw key code k)
 *   pad.functionKey(i, down)  // function key 0..3 (raw codes 33..36)
 *   pad.stick(axis, value)    // axis 0..3 (LX, LY, RX, RY), value -127..127
 *   pad.battery(level)        // 16-bit level
 *   pad.mouse(dx, dy)         // mouse move (mice)
 *   pad.turnOff()             // ACL disconnected broadcast, link closed
 */
public class Gamepad {
    public static final String PAD_SPP = "MelviVan Pro";
    public static final String PAD_BLE = "MelviVan nPro";
    public static final String MOUSE = "MelviVan M2";
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    private final BluetoothDevice leDevice;
    private final boolean mouse;
    private final LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
    private final byte[] inbox = new byte[256];
    private int inboxLength;
    private volatile boolean on = true;
    private volatile boolean linked;
    private int keys;
    private int functionKeys;
    private final int[] axes = new int[4];
    private final int[] params = {8, 10, 0, 100};
    private InputStream sink;
    private OutputStream feeder;
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifier;

    private Gamepad(Context context, String name, String address, boolean ble) throws Exception {
        this.context = context;
        mouse = name.startsWith(MOUSE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        call(shadow(adapter), "setEnabled", true);
        device = adapter.getRemoteDevice(address);
        leDevice = adapter.getRemoteDevice("C0" + address.substring(2));
        call(shadow(device), "setName", name);
        call(shadow(leDevice), "setName", name);
        call(shadow(device), "setBondState", BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        call(shadow(adapter), "setBondedDevices", bonded);
        if (ble) {
            call(shadow(context.getPackageManager()), "setSystemFeature", PackageManager.FEATURE_BLUETOOTH_LE, true);
        } else {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            sink = (InputStream) call(shadow(socket), "getOutputStreamSink");
            feeder = (OutputStream) call(shadow(socket), "getInputStreamFeeder");
        }
        Thread radio = new Thread(this::radio, "gamepad " + address);
        radio.setDaemon(true);
        radio.start();
    }

    /** Pairs the pad, switches it on and lets the phone see it connect (ACL connected broadcast). */
    public static Gamepad turnOn(Context context, String name, String address) {
        try {
            Gamepad pad = new Gamepad(context, name, address, !PAD_SPP.equals(name) && !name.startsWith(MOUSE));
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad.device));
            if (pad.sink == null) {
                context.sendBroadcast(new Intent("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")
                        .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, pad.device));
            }
            return pad;
        } catch (Exception e) {
            throw new IllegalStateException("gamepad stand-in needs Robolectric's Bluetooth shadows", e);
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public synchronized int[] connectionParams() {
        return params.clone();
    }

    public boolean isLinked() {
        return linked;
    }

    public void press(int key) {
        keys |= 1 << (31 - key);
        sendKeysAndSticks();
    }

    public void release(int key) {
        keys &= ~(1 << (31 - key));
        sendKeysAndSticks();
    }

    public void stick(int axis, int value) {
        axes[axis] = value;
        sendKeysAndSticks();
    }

    public void functionKey(int index, boolean down) {
        functionKeys = down ? functionKeys | 1 << (index + 4) : functionKeys & ~(1 << (index + 4));
        send(0xD0, functionKeys);
    }

    public void battery(int level) {
        send(0xD2, level & 0xFF, level >> 8 & 0xFF);
    }

    public void mouse(int dx, int dy) {
        send(0xD3, dx & 0xFF, dx >> 8 & 0xFF, dy & 0xFF, dy >> 8 & 0xFF);
    }

    public void turnOff() {
        on = false;
        linked = false;
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void sendKeysAndSticks() {
        int[] d = new int[8];
        for (int i = 0; i < 4; i++) {
            d[i] = axes[i] + 128;
            d[4 + i] = keys >>> (24 - 8 * i) & 0xFF;
        }
        send(0xD1, d);
    }

    private void send(int command, int... data) {
        if (linked) {
            outbox.add(frame(command, data));
        }
    }

    static byte[] frame(int command, int... data) {
        byte[] f = new byte[data.length + 4];
        f[0] = 0x67;
        f[1] = (byte) f.length;
        f[2] = (byte) command;
        for (int i = 0; i < data.length; i++) f[3 + i] = (byte) data[i];
        for (int i = 0; i < f.length - 1; i++) f[f.length - 1] += f[i];
        return f;
    }

    /** The pad's answer to one request frame from the app, or null. */
    private byte[] answer(byte[] req) {
        int command = req[2] & 0xFF;
        switch (command) {
            case 0xDA:
                int[] serial = new int[16];
                String s = "PAD" + device.getAddress().replace(":", "").substring(0, 12) + "0";
                for (int i = 0; i < 16; i++) serial[i] = s.charAt(i);
                return frame(0xDA, serial);
            case 0xDC:
                return req[3] == 0 ? frame(0xDC, 0, 1, 2) : frame(0xDC, 2, 5);
            case 0xDB:
                linked = true;
                return frame(0xDB, 0xFF, 0xFF, 0xFF, 0xFF);
            case 0xE8:
                return frame(0xE8, 0x20, 0x03);
            case 0xAE:
                return frame(0xAE, connectionParamBytes(0));
            case 0xAD:
                for (int i = 0; i < 4; i++) params[i] = (req[3 + 2 * i] & 0xFF) | (req[4 + 2 * i] & 0xFF) << 8;
                return frame(0xAD, connectionParamBytes(1));
            case 0xDD:
            case 0xBE:
            case 0xA6:
                return frame(command, req[3] & 0xFF);
            default:
                return null;
        }
    }

    /** The parameters as 0xAE/0xAD data, after `skip` leading status bytes (0). */
    private int[] connectionParamBytes(int skip) {
        int[] d = new int[skip + 7];
        for (int i = 0; i < 3; i++) {
            d[skip + 2 * i] = params[i] & 0xFF;
            d[skip + 2 * i + 1] = params[i] >> 8 & 0xFF;
        }
        d[skip + 6] = params[3] & 0xFF;
        return d;
    }

    /** Takes bytes the app wrote and answers each whole frame in them. */
    private synchronized void receive(byte[] bytes, int length) {
        System.arraycopy(bytes, 0, inbox, inboxLength, length);
        inboxLength += length;
        while (inboxLength > 0) {
            if (inbox[0] != 0x67) {
                shift(1);
            } else if (inboxLength >= 2 && inbox[1] >= 4 && inboxLength >= inbox[1]) {
                byte[] req = new byte[inbox[1]];
                System.arraycopy(inbox, 0, req, 0, req.length);
                shift(req.length);
                byte[] reply = answer(req);
                if (reply != null) outbox.add(reply);
            } else {
                return;
            }
        }
    }

    private void shift(int n) {
        System.arraycopy(inbox, n, inbox, 0, inboxLength - n);
        inboxLength -= n;
    }

    /** The pad's radio: one long-lived thread, as the piped streams want one writer. */
    private void radio() {
        byte[] buf = new byte[128];
        try {
            while (on) {
                if (sink != null && sink.available() > 0) {
                    receive(buf, sink.read(buf, 0, Math.min(buf.length, sink.available())));
                }
                if (sink == null) {
                    advertise();
                }
                byte[] f = outbox.peek();
                if (f != null && deliver(f)) {
                    outbox.poll();
                }
                Thread.sleep(f == null ? 5 : 1);
            }
        } catch (Exception e) {
            on = false;
        }
    }

    private boolean deliver(byte[] f) throws Exception {
        if (feeder != null) {
            try {
                feeder.write(f);
                feeder.flush();
                return true;
            } catch (IOException readerGone) {
                return false; // the app's reading thread ended; its next read takes the frame
            }
        }
        if (appCallback == null) return false;
        notifier.setValue(f);
        appCallback.onCharacteristicChanged(gatt, notifier);
        return true;
    }

    /** Shows itself to LE scans and serves a GATT connection the app opens to it. */
    private void advertise() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (Object callback : new ArrayList<>((Collection<?>) call(shadow(adapter), "getLeScanCallbacks"))) {
            ((BluetoothAdapter.LeScanCallback) callback).onLeScan(leDevice, -50, new byte[0]);
        }
        List<?> gatts = (List<?>) call(shadow(leDevice), "getBluetoothGatts");
        if (gatts.isEmpty() || gatts.get(gatts.size() - 1) == gatt) return;
        gatt = (BluetoothGatt) gatts.get(gatts.size() - 1);
        Object g = shadow(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifier = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        notifier.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        call(g, "addDiscoverableService", service);
        call(g, "allowCharacteristicNotification", notifier);
        appCallback = (BluetoothGattCallback) call(g, "getGattCallback");
        call(g, "setGattCallback", new Relay(appCallback));
        call(g, "notifyConnection", leDevice.getAddress());
    }

    /** Passes GATT events on to the app and hands the app's writes to the pad. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            if (WRITE.equals(c.getUuid()) && value != null) receive(value, value.length);
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }
    }

    private static Object shadow(Object o) throws Exception {
        return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, o);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }
}
