/*
 * Holds application-wide state. On process start it sets up logging, the controller service,
 * preferences and a broadcast receiver, and initConfig later loads the game file, the game list
 * and the connected devices. The device lists hidDevices and bleDevices are rebuilt from
 * controller and Bluetooth HID queries, or edited by EventReceiver as connect and disconnect
 * broadcasts arrive. Each change is announced with "comlpate_read_device", and app-list changes
 * with "AppInfoChange"; rebuilds hold the lock on the application instance.
 */
package com.melvivan.utils;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import a.ab;

import com.melvivan.R;
import com.melvivan.bean.AppInfo;
import com.melvivan.bean.Hiddevice;
import com.melvivan.bean.VersionBean;
import com.melvivan.touch.SupportListener;
import com.melvivan.touch.TouchSupporter;
import com.melvivan.touch.utils.StringUtils;
import com.melvivan.util.AssetCopier;
import com.melvivan.util.FileLogger;
import com.melvivan.util.FilePaths;
import com.melvivan.util.FileUtils;
import com.melvivan.util.FunctionKeyDatabase;
import com.melvivan.util.SystemUtils;
import com.melvivan.util.TgLogger;
import com.solrira.bluetooth_ble.utils.BluetoothLeUtils;
import com.solrira.controller.BleC1;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate after the support-service thread starts, so getInstance returns null before
     * that point.
     */
    private static MyApplication instance;
    private static String aclConnectedAction = "android.bluetooth.device.action.ACL_CONNECTED";
    private static String aclDisconnectedAction = "android.bluetooth.device.action.ACL_DISCONNECTED";
    /**
     * Guards initConfig so its loading runs once per process. It is set before the work begins, so
     * a later call does not retry a load that failed.
     */
    private boolean configLoaded = false;
    /**
     * setAppInfos replaces this list whole, while loadAppInfo clears and refills it in place. A
     * reference held by a caller therefore sees only the in-place refills.
     */
    public ArrayList<AppInfo> appInfos = new ArrayList<>();
    public boolean topPackageDetectEnabled = true;

    /**
     * Swaps the list reference without taking the application lock, then announces the change with
     * "AppInfoChange".
     */
    public void setAppInfos(ArrayList<AppInfo> appInfos) {
        this.appInfos = appInfos;
        sendBroadcast(new Intent("AppInfoChange"));
    }

    public ControllerService controllerService;
    /**
     * Rebuilt from the controller service's current ids in initConfig and on each controller
     * broadcast; every entry comes straight from getDeviceById.
     */
    public ArrayList<MelvivanDevice> bleDevices = new ArrayList<>();
    /**
     * Filled from the connected HID devices in initConfig, then changed one entry at a time by the
     * ACL broadcasts.
     */
    public ArrayList<Hiddevice> hidDevices = new ArrayList<>();

    /**
     * Returns a new list with HID devices first and BLE devices after, so callers can change it
     * without touching either field; the device objects themselves are shared.
     */
    public ArrayList<MelvivanDevice> getAllDevices() {
        ArrayList<MelvivanDevice> allDevices = new ArrayList<>();
        allDevices.addAll(hidDevices);
        allDevices.addAll(bleDevices);
        return allDevices;
    }

    /**
     * Holds the right-hand values from the game file in file order, filled by initConfig.
     */
    public List<String> iniValues = new ArrayList<>();
    private EventReceiver eventReceiver;
    public VersionBean versionInfo;

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load on
     * pre-Lollipop devices.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * controllerService is fetched only after ControllerService.init has run, and the receiver is
     * registered after that, because its handlers call controllerService.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        com.blankj.utilcode.util.e.a = getApplicationContext();
        // Starts the touch support service off the main thread; both callbacks only write the code
        // and message to the file log.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //启动教理服务
                TouchSupporter.startSupportService(MyApplication.this, new
                        SupportListener() {
                            @Override
                            public void onSuccessed(int err, String msg) {
                                FileLogger.logError(TouchSupporter.TAG, "onSuccessed error: " + err + ", msg: " + msg);
                            }

                            @Override
                            public void onFailed(int err, String msg) {
                                FileLogger.logError(TouchSupporter.TAG, "onFailed error: " + err + ", msg: " + msg);
                            }
                        });
            }
        }).start();

        instance = this;
        StringUtils.init(this);

        new com.blankj.utilcode.util.a_2.a_3();
        com.blankj.utilcode.util.a_2.a();
        com.blankj.utilcode.util.a_2.b();
        //初始化日志记录
        TgLogger.init(2);
        //初始化功能按键工具类
        FunctionKeyDatabase.getInstance(MyApplication.this);
        ControllerService.init(getApplicationContext(), R.mipmap.cursor_arrow);
        //初始化首选项
        PreferenceHelper.init(this);
        //提示服务
        com.melvivan.touch.Leo.init();
        controllerService = ControllerService.getControllerService();

        Bugly.init(this, "YOUR_BUGLY_APP_ID", true);

        // Listens for system ACL link changes, for controller connect, disconnect and error
        // events, and for three actions that switch the controller connection type.
        IntentFilter filter = new IntentFilter();
        filter.addAction(aclConnectedAction);
        filter.addAction(aclDisconnectedAction);
        filter.addAction("com.solrira.controller.ACTION_CONNECTED");
        filter.addAction("com.solrira.controller.ACTION_DISCONNECTED");
        filter.addAction("com.solrira.controller.ACTION_ERROR");
        filter.addAction("com.xiaoyu.ishidgame");
        filter.addAction("com.xiaoyu.apkgame");
        filter.addAction("com.xiaoyu.reconnect");
        eventReceiver = new EventReceiver();
        registerReceiver(eventReceiver, filter);

        versionInfo = readVersionInfo();

        // The device-id report is fire-and-forget: its callback ignores the reply, and an
        // exception thrown while building the request is only printed, so onCreate goes on.
        try {
            com.lzy.okhttputils.a_2.b(com.melvivan.util.ServerAddress.at(9099) + "/?r=api/a/user/deviceid&id=" + SystemUtils.getUniqueId(MyApplication.this))
                    .a(new com.lzy.okhttputils.b.c() {
                        @Override
                        public void a(Object o, ab response) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Copies the game file from assets and parses it, with up to three tries. It then downloads a
     * newer copy in the background and loads the app list and device lists on their own threads,
     * each of which ends in a broadcast.
     */
    public void initConfig() {
        if (!configLoaded) {
            configLoaded = true;
            //初始化功能按键工具类
            FunctionKeyDatabase.getInstance(getApplicationContext());
            AssetCopier assetCopier = new AssetCopier(MyApplication.this);
            assetCopier.copyHuiwangameFile();
            // If reading or parsing throws, the file is deleted and copied again from assets
            // before the next try; after three failures the loop gives up without reporting.
            for (int i = 0; i < 3; i++) {
                try {
                    ArrayList<String> lineValues = FileUtils.readLines(FilePaths.HUIWAN_GAME_FILE);
                    // The first three lines are skipped. Every later line must contain "=",
                    // because a line without one makes results[1] throw and sends control to the
                    // delete-and-recopy path.
                    for (int j = 3; j < lineValues.size(); j++) {
                        String item = lineValues.get(j);
                        // Keeps only the text between the first and second "=", trimmed: "speed =
                        // 5" gives "5", and "a=b=c" gives "b".
                        String[] results = item.split("=");
                        String value = results[1];
                        iniValues.add(value.trim());
                    }
                    break;
                } catch (Exception e) {
                    FileUtils.deleteFile(FilePaths.HUIWAN_GAME_FILE, false);
                    assetCopier = new AssetCopier(MyApplication.this);
                    assetCopier.copyHuiwangameFile();
                }
            }

            // The downloaded body overwrites the game file in the success case only. Parsing has
            // already run, so iniValues still reflects the file as it was before this download.
            com.lzy.okhttputils.a_2.a(com.melvivan.util.ServerAddress.at(80) + "/gamesafe/mobile/huiwan/android/up/sgl_170413_1741.ini")
                    .a(new com.lzy.okhttputils.b.c() {
                        @Override
                        public void a(Object o, ab response) {
                            String body = (String) o;
                            if (response.b == 200) {
                                //更新数据及规则
                                FileUtils.writeFile(FilePaths.HUIWAN_GAME_FILE, body, false);
                            }
                        }
                    });
            loadAppInfoAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<BluetoothDevice> connectedHid = BluetoothLeUtils.getConnectedHid(getApplicationContext(), 6000L);
                    int[] ids = controllerService.getControllerIds();
                    bleDevices.clear();
                    // The lists are refilled under the application lock, the same lock loadAppInfo
                    // and the controller handlers hold. "comlpate_read_device" then tells
                    // listeners to read the lists again.
                    synchronized (MyApplication.this) {
                        for (int i = 0; i < ids.length; i++) {
                            bleDevices.add(controllerService.getDeviceById(ids[i]));
                        }
                        hidDevices.clear();
                        for (int i = 0; i < connectedHid.size(); i++) {
                            BluetoothDevice device = connectedHid.get(i);
                            hidDevices.add(new Hiddevice(device.getName(), device.getAddress(), device.getName(), device.getAddress()));
                        }
                    }
                    sendBroadcast(new Intent("comlpate_read_device"));
                }
            }).start();
        }
    }


    /**
     * Runs loadAppInfo on a new thread so the database read stays off the caller's thread;
     * completion is announced through "AppInfoChange".
     */
    public void loadAppInfoAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadAppInfo();
            }
        }).start();
    }

    /**
     * Counts the same devices that getAllDevices returns, without building a list.
     */
    public int getDeviceCount() {
        return hidDevices.size() + bleDevices.size();
    }

    /**
     * Reads the added games from FunctionKeyDatabase and refills appInfos in place while holding
     * the application lock. If appInfos was set to null, nothing is copied and no broadcast is
     * sent.
     */
    public void loadAppInfo() {
        synchronized (MyApplication.this) {
            //获取APP列表
            List<AppInfo> gsf = FunctionKeyDatabase.getAddGames(getApplicationContext());
            //添加信息表
            synchronized (MyApplication.this) {
                if (appInfos != null) {
                    appInfos.clear();
                    appInfos.addAll(gsf);
                    sendBroadcast(new Intent("AppInfoChange"));
                }
            }
        }
    }

    /**
     * Builds a VersionBean from the package's versionName and versionCode. It returns null when
     * versionName is null or when the package lookup fails.
     */
    private VersionBean readVersionInfo() {
        VersionBean result = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            if (version != null) {
                result = new VersionBean();
                result.setVersionCode(packageInfo.versionCode);
                result.setVersion(version);
                // The name needs at least two dot-separated numeric parts. For example, "2.1.5"
                // gives type 5 (the last part) and number 21 (the first two parts joined as text
                // and then parsed).
                String[] strings = version.split("\\.");
                result.setVersionType(Integer.parseInt(strings[strings.length - 1]));
                result.setVersionNum(Integer.parseInt(strings[0] + strings[1]));
            } else {
                result = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Action and extra key for the parameter-result broadcast; the extra carries a string resource
     * id.
     */
    public static String showParamDialogAction = "com.melvivan.MyApplication.ACTION_SHOW_PARAM_DIALOG";// 发送参数
    public static String extraResId = "EXTRA_RESID";// 信息描述

    /**
     * Runs on the main thread. ACL events edit hidDevices for whitelisted names, controller events
     * rebuild bleDevices, and the xiaoyu actions set the controller connection type.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals(aclConnectedAction)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only devices whose name passes DeviceNameUtils.isWhite are listed; other devices
                // are ignored and no broadcast is sent.
                if (DeviceNameUtils.isWhite(device.getName(), getApplicationContext())) {
                    Hiddevice hiddevice = new Hiddevice(device.getName(), device.getAddress(), device.getName(), device.getAddress());
                    hidDevices.add(hiddevice);
                    Intent intent2 = new Intent("comlpate_read_device");
                    MyApplication.this.sendBroadcast(intent2);
                }
            } else if (intent.getAction().equals(aclDisconnectedAction)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (DeviceNameUtils.isWhite(device.getName(), getApplicationContext())) {
                    // Whitelisted devices for which isMelvivanHidDevice is true stay listed after
                    // a disconnect. For other devices, the first entry with the same address is
                    // removed and the method returns at once, so no broadcast goes out when
                    // nothing matched.
                    if (!DeviceNameUtils.isMelvivanHidDevice(device)) {
                        for (int i = 0; i < hidDevices.size(); i++) {
                            if (device.getAddress().equals(hidDevices.get(i).getAddress())) {
                                hidDevices.remove(i);
                                Intent intent2 = new Intent("comlpate_read_device");
                                MyApplication.this.sendBroadcast(intent2);
                                return;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.solrira.controller.ACTION_CONNECTED")) {
                // Rebuilds bleDevices from the ids the controller service reports right now, so a
                // dropped controller disappears simply by not being in ids.
                int[] ids = controllerService.getControllerIds();
                synchronized (MyApplication.this) {
                    bleDevices.clear();
                    for (int i = 0; i < ids.length; i++) {
                        bleDevices.add(controllerService.getDeviceById(ids[i]));
                        final MelvivanDevice deviceById = controllerService.getDeviceById(ids[i]);

                        // For each BleC1 device, reqInterval(8, 10) runs on its own thread,
                        // outside the main thread and the lock. A negative code counts as failure
                        // and sends showParamDialogAction with param_set_fail.
                        if (deviceById instanceof BleC1) {
                            new Thread("optparam") {
                                public void run() {
                                    super.run();
                                    int code = ((BleC1) deviceById).reqInterval(8, 10);
                                    MelvivanLog.i("optparam result:" + code);
                                    Intent intentParam = new Intent(showParamDialogAction);
                                    if (code < 0) {
                                        intentParam.putExtra(extraResId, R.string.param_set_fail);
                                        sendBroadcast(intentParam);
                                    } else {
                                        intentParam.putExtra(extraResId, R.string.param_set_success);
                                    }
                                }
                            }.start();
                        }
                    }
                    // Sent while the lock is still held, after the list is complete.
                    Intent intent2 = new Intent("comlpate_read_device");
                    MyApplication.this.sendBroadcast(intent2);
                }
            } else if (intent.getAction().equals("com.solrira.controller.ACTION_DISCONNECTED")) {
                // A disconnect gets the same rebuild from current ids as a connect.
                int[] ids = controllerService.getControllerIds();
                synchronized (MyApplication.this) {
                    bleDevices.clear();
                    for (int i = 0; i < ids.length; i++) {
                        bleDevices.add(controllerService.getDeviceById(ids[i]));
                        final MelvivanDevice deviceById = controllerService.getDeviceById(ids[i]);

                        if (deviceById instanceof BleC1) {
                            new Thread("optparam") {
                                public void run() {
                                    super.run();
                                    int code = ((BleC1) deviceById).reqInterval(8, 10);
                                    MelvivanLog.i("optparam result:" + code);
                                    Intent intentParam = new Intent(showParamDialogAction);
                                    if (code < 0) {
                                        intentParam.putExtra(extraResId, R.string.param_set_fail);
                                        sendBroadcast(intentParam);
                                    } else {
                                        intentParam.putExtra(extraResId, R.string.param_set_success);
                                    }
                                }
                            }.start();
                        }
                    }
                    Intent intent2 = new Intent("comlpate_read_device");
                    MyApplication.this.sendBroadcast(intent2);
                }
            } else if (intent.getAction().equals("com.solrira.controller.ACTION_ERROR")) {
                // An error event is handled as another rebuild from current ids.
                int[] ids = controllerService.getControllerIds();
                synchronized (MyApplication.this) {
                    bleDevices.clear();
                    for (int i = 0; i < ids.length; i++) {
                        bleDevices.add(controllerService.getDeviceById(ids[i]));
                        final MelvivanDevice deviceById = controllerService.getDeviceById(ids[i]);

                        if (deviceById instanceof BleC1) {
                            new Thread("optparam") {
                                public void run() {
                                    super.run();
                                    int code = ((BleC1) deviceById).reqInterval(8, 10);
                                    MelvivanLog.i("optparam result:" + code);
                                    Intent intentParam = new Intent(showParamDialogAction);
                                    if (code < 0) {
                                        intentParam.putExtra(extraResId, R.string.param_set_fail);
                                        sendBroadcast(intentParam);
                                    } else {
                                        intentParam.putExtra(extraResId, R.string.param_set_success);
                                    }
                                }
                            }.start();
                        }
                    }
                    Intent intent2 = new Intent("comlpate_read_device");
                    MyApplication.this.sendBroadcast(intent2);
                }
            } else if (intent.getAction().equals("com.xiaoyu.ishidgame")) {
                // These actions only switch the connection type. A reconnect sets type 3 first and
                // then starts connecting.
                controllerService.setConnectType(4);
            } else if (intent.getAction().equals("com.xiaoyu.apkgame")) {
                controllerService.setConnectType(3);
            } else if (intent.getAction().equals("com.xiaoyu.reconnect")) {
                controllerService.setConnectType(3);
                controllerService.startConnect();
            } else if (action.equals(showParamDialogAction)) {
            }
        }
    }

}
