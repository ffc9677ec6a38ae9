/*
 * Static helpers for a BLE GATT link to a device that exposes a core service with one reader and
 * one writer characteristic, whose UUIDs come from MelviVanGattAttributes. Lookups find those
 * characteristics either inside the known service or by scanning the discovered services.
 * Notification setup writes the matching descriptor values, and writes go through a synchronized
 * retry loop that always targets the core writer. Connected input devices are listed by opening a
 * profile proxy whose ServiceListener hands the proxy to a task on the shared executor. That task
 * passes the device list back through an Exchanger to the calling thread, which waits with a
 * timeout.
 */
package com.solrira.bluetooth_ble.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.solrira.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Exchanger;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@TargetApi(18)
public class BluetoothLeUtils
{
    /**
     * Log tag, also used by ProfileConnectionTask.
     */
    public static final String TAG = BluetoothLeUtils.class.getSimpleName();
    /**
     * Fallback profile id returned by getConstantsBluetoothProfileInputDevice when the reflective
     * lookup finds no readable field.
     */
    public static final int BLUETOOTHPROFILE_IINPUT_DEVICE = 4;
    /**
     * Field name looked up reflectively on BluetoothProfile.
     */
    public static final String CONSTANTS_BLUETOOTHPROFILE_INPUT_DEVICE = "INPUT_DEVICE";
    /**
     * Cached pool shared with ProfileServiceListener, which runs each ProfileConnectionTask here
     * so the proxy callback returns while the task blocks on the exchanger.
     */
    static ExecutorService executor = Executors.newCachedThreadPool();
    
    // 展示LE设备信息
    public static boolean displayGattCharacteristics(List<BluetoothGattService> gattServices)
    {
        // Logs every service and each of its characteristics with the raw property bitmask; the
        // result is always true.
        for (BluetoothGattService gattService : gattServices)
        {
            MelvivanLog.i(TAG, "Service: " + gattService.getUuid());
            
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
            {
                MelvivanLog.i(TAG, "Characteristic: "
                        + gattCharacteristic.getUuid().toString()
                        + ", Props:" + gattCharacteristic.getProperties());
            }
        }
        return true;
    }
    
    /**
     * Resolves the service first and then the characteristic within it, so services must already
     * be discovered on this gatt.
     */
    public static BluetoothGattCharacteristic getGattCharacteristics(
            BluetoothGatt gatt, UUID serviceUuid, UUID characteristicsUuid)
    {
        MelvivanLog.i(TAG, "getting service.");
        BluetoothGattService gattService = gatt.getService(serviceUuid);
        MelvivanLog.i(TAG, "getting characteristic.");
        BluetoothGattCharacteristic characteristic = gattService
                .getCharacteristic(characteristicsUuid);
        return characteristic;
    }
    
    /**
     * Core service reader characteristic; getGattWriter below is the same lookup for the writer.
     */
    public static BluetoothGattCharacteristic getGattReader(BluetoothGatt gatt)
    {
        return BluetoothLeUtils.getGattCharacteristics(gatt,
                MelviVanGattAttributes.UUID_MELVIVAN_SERVICE_CORE,
                MelviVanGattAttributes.UUID_MELVIVAN_CHARACTERISTIC_READER);
    }
    
    public static BluetoothGattCharacteristic getGattWriter(BluetoothGatt gatt)
    {
        return BluetoothLeUtils.getGattCharacteristics(gatt,
                MelviVanGattAttributes.UUID_MELVIVAN_SERVICE_CORE,
                MelviVanGattAttributes.UUID_MELVIVAN_CHARACTERISTIC_WRITER);
    }
    
    /**
     * Linear scan over all discovered services that returns the first characteristic whose UUID
     * string equals uuidstr, or null if none does. UUID.toString yields lowercase hyphenated text,
     * so uuidstr must use that exact form, e.g. "0000ff01-0000-1000-8000-00805f9b34fb" for the
     * reader.
     */
    public static BluetoothGattCharacteristic getGattCharacteristics(
            List<BluetoothGattService> gattServices, String uuidstr)
    {
        BluetoothGattCharacteristic targetGattCharacteristic = null;
        for (BluetoothGattService gattService : gattServices)
        {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
            {
                String uuid = gattCharacteristic.getUuid().toString();
                if (uuidstr.equals(uuid))
                {
                    targetGattCharacteristic = gattCharacteristic;
                    return targetGattCharacteristic;
                }
            }
        }
        return targetGattCharacteristic;
    }
    
    /**
     * Collects the core pair in one pass: index 0 holds the reader and index 1 the writer. A slot
     * stays null if no service carries that UUID, and a later match in another service overwrites
     * an earlier one.
     */
    public static BluetoothGattCharacteristic[] getGattCharacteristics(
            List<BluetoothGattService> gattServices)
    {
        BluetoothGattCharacteristic[] gattCharacteristics = new BluetoothGattCharacteristic[2];
        for (BluetoothGattService gattService : gattServices)
        {
            for (BluetoothGattCharacteristic characteristic : gattService
                    .getCharacteristics())
            {
                String uuid = characteristic.getUuid().toString();
                if (uuid.equals(
                        MelviVanGattAttributes.UUID_MELVIVAN_CHARACTERISTIC_READER
                                .toString()))
                {
                    gattCharacteristics[0] = characteristic;
                    MelvivanLog.i(TAG, "r props: "
                            + gattCharacteristics[0].getProperties());
                }
                else if (uuid.equals(
                        MelviVanGattAttributes.UUID_MELVIVAN_CHARACTERISTIC_WRITER
                                .toString()))
                {
                    gattCharacteristics[1] = characteristic;
                    MelvivanLog.i(TAG, "w props: "
                            + gattCharacteristics[1].getProperties());
                }
            }
        }
        return gattCharacteristics;
    }
    
    // 开启/关闭特征值通知，并写入对应的描述符
    public static void setCharacteristicNotification(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, boolean enabled)
    {
        // Enables local delivery of callbacks first, then writes the remote descriptor value for
        // each supported property; a characteristic with both NOTIFY and INDICATE gets two
        // descriptor writes, the indication branch last.
        int prop = characteristic.getProperties();
        
        gatt.setCharacteristicNotification(characteristic, enabled);
        if ((prop & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
        {
            writeDescriptors(gatt, characteristic,
                    enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        
        if ((prop & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0)
        {
            writeDescriptors(gatt, characteristic,
                    enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
    }
    
    /**
     * Puts the same value into every descriptor of the characteristic, not only the client
     * configuration one, and issues a write for each; writeDescriptor results are ignored and true
     * is always returned.
     */
    private static boolean writeDescriptors(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, byte[] values)
    {
        List<BluetoothGattDescriptor> descriptors = characteristic
                .getDescriptors();
        for (BluetoothGattDescriptor descriptor : descriptors)
        {
            descriptor.setValue(values);
            gatt.writeDescriptor(descriptor);
        }
        return true;
    }
    
    public static List<BluetoothGattService> getSupportedGattServices(
            BluetoothGatt gatt)
    {
        return gatt.getServices();
    }
    
    /**
     * Annotated for API 21, the level at which BluetoothGatt.requestConnectionPriority exists.
     */
    @TargetApi(21)
    public static boolean requestConnectionPriority(BluetoothGatt gatt,
            int connectionPriority)
    {
        return gatt.requestConnectionPriority(connectionPriority);
    }
    

    /**
     * Default write type variant; it is synchronized on the class like the overload, so concurrent
     * writers are serialized.
     */
    public synchronized static boolean writeCharacteristic(BluetoothGatt gatt,
            BluetoothGattCharacteristic gattWriter, byte[] values)
    {
        return writeCharacteristic(gatt, gattWriter, values,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }
    
    public synchronized static boolean writeCharacteristic(BluetoothGatt gatt,
            BluetoothGattCharacteristic gattWriter, byte[] values, int writeType)
    {
        // retryCount counts the attempts made so far and also scales the delay before the next
        // attempt.
        int retryCount = 0;
        boolean writestatus = false;
        
        // 始终写入核心服务的写特征值，传入的特征值不被使用
        BluetoothGattCharacteristic writer = gatt
                .getService(MelviVanGattAttributes.UUID_MELVIVAN_SERVICE_CORE)
                .getCharacteristic(MelviVanGattAttributes.UUID_MELVIVAN_CHARACTERISTIC_WRITER);
        writer.setWriteType(writeType);
        // If the value cannot be stored in the characteristic, no write is attempted and false is
        // returned.
        writestatus = writer.setValue(values);
        if (writestatus)
        {
            do
            {
                try
                {
                    // Logged only from the third attempt on, when retryCount is already 2.
                    if (retryCount > 1)
                    {
                        MelvivanLog.e(TAG, "retry = " + retryCount);
                    }
                    // Delay grows by 50 ms per prior attempt: attempts 1 to 6 wait 0, 50, 100,
                    // 150, 200 and 250 ms, so six failures cost 750 ms of sleep before false is
                    // returned.
                    Utils.sleep(50L * retryCount);
                    retryCount += 1;
                    writestatus = gatt.writeCharacteristic(writer);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    MelvivanLog.e(TAG, e.getMessage());
                }
            } while ((!writestatus) && (retryCount < 6));
        }
        return writestatus;
    }
    
    /**
     * Only queues an asynchronous read; the boolean says whether the request started, and the
     * value arrives in the GATT callback.
     */
    public static boolean readCharacteristic(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic)
    {
        boolean status = false;
        status = gatt.readCharacteristic(characteristic);
        return status;
    }
    
    public static void closeGatt(BluetoothGatt gatt)
    {
        if (gatt != null)
        {
            gatt.close();
        }
    }
    
    public static boolean checkLeEnable(Context context)
    {
        // The SDK check comes first, so the package manager is not queried below API 18.
        return (Build.VERSION.SDK_INT >= 18)
                && context.getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE);
    }
    
    /**
     * Lists devices connected on the input-device profile, or null when the proxy cannot be
     * opened, the wait of outtime milliseconds expires, the list is empty, or any exception
     * occurs.
     */
    @SuppressWarnings("unchecked")
    public static List<BluetoothDevice> getConnectedDevices(Context context,
            long outtime)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Exchanger<List<BluetoothDevice>> exchanger = new Exchanger<List<BluetoothDevice>>();
        try
        {
            List<BluetoothDevice> list = null;
            // getProfileProxy connects asynchronously; its listener hands the proxy to a
            // ProfileConnectionTask, which meets this thread at the exchanger.
            if (adapter.getProfileProxy(context, new ProfileServiceListener(
                    exchanger, adapter),
                    getConstantsBluetoothProfileInputDevice()))
            {
                // This side offers null and receives the task's device list; a TimeoutException
                // after outtime ms lands in the catch and yields null.
                list = exchanger.exchange(null, outtime, TimeUnit.MILLISECONDS);
            }
            // Empty is mapped to null, so callers see null both for no devices and for failure.
            if (list != null && list.size() == 0)
            {
                list = null;
            }
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MelvivanLog.e(TAG, e.toString());
            return null;
        }
    }
    

    /**
     * Filters connected input devices to those with a non-null name accepted by
     * DeviceNameUtils.isWhite; it returns an empty list, never null, including below API 18 or
     * when the lookup fails.
     */
    public static List<BluetoothDevice> getConnectedHid(Context context,
            long outtime)
    {
        ArrayList<BluetoothDevice> rs = new ArrayList<BluetoothDevice>();
        if (Build.VERSION.SDK_INT < 18)
        {
            return rs;
        }
        List<BluetoothDevice> bonds = getConnectedDevices(context, outtime);
        if (bonds != null)
        {
            for (BluetoothDevice d : bonds)
            {
                
                if (d.getName() != null
                        && DeviceNameUtils.isWhite(d.getName(), context))
                {
                    rs.add(d);
                }
            }
        }
        return rs;
    }
    
    /**
     * Reads the public static final INPUT_DEVICE field of BluetoothProfile by reflection, so the
     * value comes from the running platform. Any read failure is printed and the scan continues,
     * and if no field matches, the fallback constant is returned.
     */
    public static int getConstantsBluetoothProfileInputDevice()
    {
        Field[] fields = BluetoothProfile.class.getFields();
        for (Field i : fields)
        {
            int modifiers = i.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers)
                    && Modifier.isFinal(modifiers))
            {
                try
                {
                    if (i.getName().equals(
                            CONSTANTS_BLUETOOTHPROFILE_INPUT_DEVICE))
                    {
                        return i.getInt(null);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return BLUETOOTHPROFILE_IINPUT_DEVICE;
    }
}
