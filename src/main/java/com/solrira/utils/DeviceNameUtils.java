/*
 * Classifies Bluetooth devices by their names and rewrites their addresses. match does a prefix
 * check that ignores case and spaces, and getControllerTypeByName and getHidName run ordered
 * chains of those checks to choose a type from 1 to 4 or a canonical name.
 * getAvailablePairedDevice keeps the bonded devices that have such a type or that match a
 * comma-separated whitelist stored in shared preferences. parseBleDevice and parseSppDevice swap a
 * device between its "00" and "C0" address forms.
 */
package com.solrira.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.solrira.controller.utils.BluetoothAdapterFactory;
import com.solrira.i.MelvivanDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

//蓝牙名称辅助类，根据名称匹配对应设备驱动名称

public class DeviceNameUtils {
    private DeviceNameUtils() {

    }
    /**
     * 名称硬编码
     * 1-m2,2-nPro/pro,3-c1/kmax,4-tt
     */

    public static final int TYPE_MOUTH = 1;
    public static final int TYPE_NPRO = 2;
    public static final int TYPE_C1 = 3;
    public static final int TYPE_TT = 4;
    /**
     * Spaces inside or after these names don't affect matching, because match removes every space
     * from both sides; "HJ tmax     " matches a device named "HJtmax1".
     */
    public static final String TT_DEVICE_NAME_LE = "MelviVan TTLE";
    public static final String TT_DRIVER_NAME_LE = "HJDRAWLe";
    public static final String TT_DRIVER_NAME = "HJDRAW";
    public static final String TT_DEVICE_NAME = "HJ tmax     ";
    public static final String MOUSE_DEVICE_NAME_M2 = "MelviVan M2";
    public static final String MOUSE_DRIVER_NAME_LE = "MelviVanMouseLe";
    public static final String MOUSE_DRIVER_NAME = "MelviVanMouse";
    public static final String MOUSE_TAG = "M2";

    public static final String NPRO_DEVICE_NAME = "MelviVan nPro";
    public static final String NPRO_DEVICE_NAME_2 = "HandJoyn";
    public static final String NPRO_DEVICE_NAME_NRPO2 = "HJ npro2    ";
    public static final String NPRO_DRIVER_NAME_LE = "MelviVanProNLe";
    public static final String NPRO_DRIVER_NAME = "MelviVanProN";
    public static final String NPRO_TAG = "nPro";


    public static final String PRO_DEVICE_NAME_LE = "MelviVan ProLE";
    public static final String PRO_DRIVER_NAME_LE = "MelviVanProLe";
    public static final String PRO_DEVICE_NAME = "MelviVan Pro";
    public static final String PRO_DRIVER_NAME = "MelviVanPro";

    public static final String C1_DEVICE_NAME_LE = "HJKMC";
    public static final String C1_DRIVER_NAME_LE = "HJKMC-Le";

    public static final String C1_DEVICE_NAME = "HJ kmax     ";
    public static final String C1_DEVICE_NAME_KING1 = "HJ King1    ";
    public static final String C1_DEVICE_NAME_STK = "STK M1      ";
    public static final String C1_DRIVER_NAME = "HJKMC";

    /**
     * The default adapter is fetched once when the class loads. parseBleDevice and parseSppDevice
     * use it, while getAvailablePairedDevice asks BluetoothAdapterFactory instead.
     */
    private static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public static boolean isMelvivanHidDevice(BluetoothDevice device) {
        String name = device.getName();
        // A null or empty name gives -1, so unnamed devices are never counted as Melvivan devices.
        return getControllerTypeByName(name) > 0;
    }

    public static boolean accHJAddress( String address){
        // The address must be well formed, which for checkBluetoothAddress means upper-case hex
        // pairs separated by colons, and its first octet must be C0 or 00. For example,
        // "C0:11:22:33:44:55" passes and "c0:11:22:33:44:55" fails.
        return BluetoothAdapter.checkBluetoothAddress(address)&&(address.startsWith("C0")||address.startsWith("00"));
    }

    /**
     * 根据设备名称获取对应驱动名称
     *
     * @param name
     * @return
     */
    public static String getHidName(String name) {
        // The order of the checks decides the result. "HandJoyn..." maps to the nPro name, "STK
        // M1..." maps to the kmax name, and "MelviVan ProLE" maps to "MelviVan Pro" because it
        // shares that prefix. Names that match nothing come back unchanged, including "HJ King1"
        // and null.
        if (match(name, NPRO_DEVICE_NAME, NPRO_DEVICE_NAME_2)) {
            return NPRO_DEVICE_NAME;
        } else if (match(name, NPRO_DEVICE_NAME_NRPO2)) {
            return NPRO_DEVICE_NAME_NRPO2;
        } else if (match(name, PRO_DEVICE_NAME)) {
            return PRO_DEVICE_NAME;
        } else if (match(name, MOUSE_DEVICE_NAME_M2)) {
            return MOUSE_DEVICE_NAME_M2;
        } else if (match(name, C1_DEVICE_NAME, C1_DEVICE_NAME_STK)) {
            return C1_DEVICE_NAME;
        } else if (match(name, TT_DEVICE_NAME)) {
            return TT_DEVICE_NAME;
        } else {
            return name;
        }
    }
    /**
     * 根据设备名称获取对应类型
     *
     * @param name
     * @return
     */
    public static int getControllerTypeByName(String name) {
        if (name == null||name.equals("")) {
            MelvivanLog.e("设备名称为空，无法判断设备类型");
            return -1;
        }
        // Returns 1 to 4, or -1 when nothing matches; the checks use prefixes, e.g. "MelviVan M2
        // abc" is type 1.
        if (match(name, MOUSE_DEVICE_NAME_M2)) {
            return TYPE_MOUTH;
        } else if (match(name, NPRO_DEVICE_NAME, PRO_DEVICE_NAME, NPRO_DEVICE_NAME_2,NPRO_DEVICE_NAME_NRPO2)) {
            return TYPE_NPRO;
        } else if (match(name, C1_DEVICE_NAME, C1_DEVICE_NAME_STK,C1_DEVICE_NAME_KING1)) {
            return TYPE_C1;
        } else if (match(name, TT_DEVICE_NAME)) {
            return TYPE_TT;
        } else {
            MelvivanLog.w("未找到对应设备名字:" + name);
            return -1;
        }
    }
    //获取手柄类型
    public static int getControllerType(MelvivanDevice device) {
        return device.getDeviceType();
    }

    //匹配设备名
    public static boolean match(String name, String... arr) {
        // A null or empty name never matches. Otherwise both sides are upper-cased and stripped of
        // spaces before the prefix test: "hj kmax 01" becomes "HJKMAX01", which starts with
        // "HJKMAX". An empty pattern matches any non-empty name.
        if (!TextUtils.isEmpty(name)) {
            name = name.toUpperCase();
            for (int i = 0; i < arr.length; i++) {
                if (name.replace(" ", "").startsWith(arr[i].toUpperCase().replace(" ", ""))) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * read from shared preference
     *
     * @param context
     * @return
     */
    private static ArrayList<String> getWhiteList(Context context) {
        // The list is stored under key "white" in the "SharedPreUtil" preferences. A missing or
        // empty value yields an empty list, and entries are split on commas without trimming.
        String w = context.getSharedPreferences("SharedPreUtil", Context.MODE_PRIVATE).getString("white", "");
        ArrayList<String> map = new ArrayList();
        if (!TextUtils.isEmpty(w)) {
            MelvivanLog.d("read white from SharedPreference");
            String[] whiteArray = w.split(",");
            map.addAll(Arrays.asList(whiteArray));
            MelvivanLog.i(map.toString());
        }
        return map;
    }

    public static boolean isWhite(String datasource, Context context) {
        return isWhite(datasource, getWhiteList(context));
    }

    /**
     * 判断设备名称是否在白名单中,白名单来源为手动添加
     *
     * @param datasource
     * @param names
     * @return
     */
    public static boolean isWhite(String datasource, ArrayList<String> names) {
        // The device name is upper-cased but each entry is only trimmed, so an entry matches when
        // the upper-case name begins with it exactly as stored. For example, entry " HJ" matches
        // "hj pad", and an empty entry matches any non-empty name.
        if (!TextUtils.isEmpty(datasource)) {
            datasource = datasource.toUpperCase();
            for (String name : names) {
                if (datasource.startsWith(name.trim())) {
                    MelvivanLog.i("spname:" + name + " devicename:" + datasource + " is white");
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * @param context 过滤获取已配对可用设备列表
     * @return
     */
    public static List<BluetoothDevice> getAvailablePairedDevice(Context context) {
        // Returns the bonded devices whose name maps to a controller type or matches the
        // whitelist. A null bonded set gives an empty list. The whitelist is read again for each
        // device inside the loop.
        List<BluetoothDevice> bondedDevices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapterFactory.create(context);
        Set<BluetoothDevice> bondedDevicesOrigin = adapter.getBondedDevices();

        if (bondedDevicesOrigin != null) {
            for (BluetoothDevice device : bondedDevicesOrigin) {
                MelvivanLog.i("DEV",device.getAddress());
                //获取白名单列表 新增是否白名单条件
                ArrayList<String> whites = getWhiteList(context);
                //可识别类型或已在白名单内的设备才返回
                if (DeviceNameUtils.isMelvivanHidDevice(device) || DeviceNameUtils.isWhite(device.getName(), whites)) {
                    bondedDevices.add(device);
                }
            }
        }
        return bondedDevices;
    }

    //转化为ble设备
    public static BluetoothDevice parseBleDevice(BluetoothDevice device) {
        // A device whose address starts with "00" is fetched again under the "C0" form, e.g.
        // "00:11:22:33:44:55" becomes "C0:11:22:33:44:55". Any other device is returned as given.
        return device.getAddress().startsWith("00") ? adapter.getRemoteDevice(AddressUtils.getLeAddress(device.getAddress())) : device;
    }

    //转化为SPP设备
    public static BluetoothDevice parseSppDevice(BluetoothDevice device) {
        // This is the reverse of parseBleDevice: a "C0..." address gets the "00" prefix, and other
        // devices pass through unchanged.
        return device.getAddress().startsWith("C0") ? adapter.getRemoteDevice(AddressUtils.getSppAddress(device.getAddress())) : device;
    }

    /**
     * 是否是新蓝牙设备(如C1)
     * @param name
     * @return
     */
    public static boolean isNewBle(String name) {
        // True for names that start with the kmax, tmax, STK, npro2 or King1 prefixes, using the
        // same rules as match.
        return match(name,C1_DEVICE_NAME,TT_DEVICE_NAME,C1_DEVICE_NAME_STK,NPRO_DEVICE_NAME_NRPO2,C1_DEVICE_NAME_KING1);
    }

}
