/*
 * Scans for Bluetooth LE devices, waits for one whose name matches "HJ BOOT", connects to it
 * through the BluetoothLeService singleton, and hands the firmware file path to FwUpdateActivity
 * once services have been discovered. initData builds the handler, device list and service
 * binding. initScan starts the scan after a 3000 ms delay and arms a 10000 ms timeout that closes
 * the screen if no boot device appears. A matching scan result cancels that timeout and connects.
 * gattReceiver then checks the discovered services and launches the update 3000 ms later, gated by
 * the static started flag that onStart and onStop maintain.
 */
package com.melvivan.activity.leupgrade;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivan.R;
import com.melvivan.activity.BaseActivity;
import com.melvivan.util.TgLogger;
import com.solrira.bluetooth_ble.sglle_upgrade.BluetoothLeService;
import com.solrira.controller.utils.BluetoothAdapterFactory;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SglLeUpgradeAty extends BaseActivity implements
        ServiceConnection {
    /**
     * Set in onStart and cleared in onStop and after the update is launched; the delayed launch in
     * gattReceiver checks it, so no update screen opens once this activity has stopped. Being
     * static, it is shared by every instance of this class.
     */
    private static boolean started;
    private Handler handler;
    private TextView logView;
    /**
     * Read from the "binpath" extra in initScan and passed unchanged to FwUpdateActivity.start.
     */
    private String binPath;

    /**
     * The "binpath" key written here must match the key initScan reads back.
     */
    public static void start(Context context, String binPath) {
        Intent intent = new Intent(context, SglLeUpgradeAty.class);
        intent.putExtra("binpath", binPath);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_sgl_le_upgrade_aty;
    }

    /**
     * Creates the handler, the device list with its adapter, and the RSSI map, then binds the
     * service; the runnable posted by initScan uses handler, devices and deviceAdapter from here.
     */
    @Override
    public void initData() {

        MelvivanLog.e("SglLeUpgradeAty onCreate");
        bluetoothAdapter = BluetoothAdapterFactory.create(this);
        new StringBuilder("beforeInitView: ").append(bluetoothAdapter);
        // With no adapter the screen is closed; the scan runnable in initScan also tests
        // bluetoothAdapter for null, so no scan is started in that case.
        if (bluetoothAdapter == null) {
            showMessage(getString(R.string.blue_not_enabled));
            finish();
        }
        handler = new Handler();

        MelvivanLog.d("SglLeUpgradeAty", "populateList");
        // Initializes list view adapter.
        devices = new ArrayList<>();
        deviceAdapter = new DeviceListAdapter(this, devices);
        // Keyed by device address; getView reads the entry for each listed device.
        rssiMap = new HashMap<String, Integer>();
        deviceList = (ListView) findViewById(R.id.lv_new_devices);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(itemClickListener);

        // The singleton is taken before binding completes; onServiceConnected fetches it again
        // once the service is up.
        bleService = BluetoothLeService.getInstance();
        bindService(new Intent(this, BluetoothLeService.class), this, BIND_AUTO_CREATE);


    }

    BluetoothLeService bleService;
    private Button scanButton;
    @Override
    public void initViews() {
        logView = (TextView) findViewById(R.id.tv_mlog);
        scanButton = (Button) findView(R.id.btn_scan);
    }

    /**
     * The outer runnable fires 3000 ms after this call, and the timeout it posts fires 10000 ms
     * after that, so a boot device has roughly 13 seconds from this call to appear.
     */
    @Override
    public void initScan() {
        binPath = getIntent().getStringExtra("binpath");
        handler.postDelayed(new Runnable() {
            public void run() {
                if (bluetoothAdapter != null) {
                    MelvivanLog.i(TAG, "scanLeDevice: true");
                    // Guards against starting a second scan while one is running.
                    if (scanning) {
                        MelvivanLog.i(TAG, "scanLeDevice: already true");
                        return;
                    }
                    // Old results are cleared so the list only shows devices from this scan.
                    devices.clear();
                    deviceAdapter.notifyDataSetChanged();

                    // Give up if no boot device shows up within the scan time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // scanning is cleared by stopScan when a boot device is found, so a
                            // late timeout does nothing; the finishing and destroyed checks keep
                            // it from acting on a closed screen.
                            if (scanning&&!isFinishing()&&!isDestroyed()) {
                                stopScan();
                                showMessage(getString(R.string.no_boot_found));
                                TgLogger.debugFormat(TAG,"未找到待升级设备");
                                bleService.disconnect();
                                bleService.close();
                                finish();
                            }
                        }
                    }, 10000L);
                    // The flag is set before startLeScan so the timeout and stopScan see the scan
                    // as running.
                    scanning = true;
                    MelvivanLog.i(TAG, "scanLeDevice: mScanning:" + scanning);
                    bluetoothAdapter.startLeScan(leScanCallback);
                    scanButton.setText(R.string.cancel);

                }
            }
        },3000);
    }

    BluetoothAdapter bluetoothAdapter;

    ListView deviceList;
    List<BluetoothDevice> devices;
    DeviceListAdapter deviceAdapter;
    Map<String, Integer> rssiMap;

    volatile boolean scanning;

    final static String TAG = "SglLeUpgradeAty";

    /**
     * Each scan result is posted to the UI thread with runOnUiThread, so devices, rssiMap and the
     * adapter are only changed on the main thread.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public final void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean deviceFound = false;

                            // Linear search by address; a device already listed only has its RSSI
                            // refreshed and is not added again.
                            for (BluetoothDevice listDev : devices) {
                                if (listDev.getAddress().equals(device.getAddress())) {
                                    deviceFound = true;
                                    break;
                                }
                            }
                            // RSSI is stored for every report before the device is added, so
                            // getView always finds an entry for a listed device.
                            rssiMap.put(device.getAddress(), rssi);
                            if (!deviceFound) {
                                devices.add(device);
                                deviceAdapter.notifyDataSetChanged();
                                String deviceName = device.getName();
                                // removeCallbacksAndMessages(null) drops every pending handler
                                // post, including the 10000 ms timeout, before scanning stops.
                                if (DeviceNameUtils.match(deviceName, "HJ BOOT")) {
                                    handler.removeCallbacksAndMessages(null);
                                    stopScan();
                                    MelvivanLog.i(TAG, "addDevice: HJ BOOT discovered");
                                    logView.append(getString(R.string.hjboot_discovered));

                                    // The connect call runs on its own thread so the UI thread
                                    // does not wait on it; its result is only logged, and the flow
                                    // continues when the services-discovered broadcast arrives.
                                    new Thread("connhjboot") {
                                        @Override
                                        public void run() {
                                            super.run();
                                            boolean connect = bleService.connect(device.getAddress());
                                            MelvivanLog.i(TAG, "HJ BOOT connect:" + connect);
                                        }
                                    }.start();
                                }

                            }
                        }
                    });

                }
            };


    /**
     * The scan button's case has no action; scanning is started only by initScan.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                break;
        }
    }

    /**
     * Clears scanning first so the timeout runnable and onDestroy see the scan as stopped, then
     * stops the adapter scan and restores the button label.
     */
    synchronized void stopScan() {
        scanning = false;
        MelvivanLog.i(TAG, "stopScan: mScanning:" + scanning);
        bluetoothAdapter.stopLeScan(leScanCallback);
        scanButton.setText(R.string.scan);
    }

    /**
     * Refreshes the reference taken in initData now that the bound service is running.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bleService = BluetoothLeService.getInstance();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }


    /**
     * Manual selection stops the scan and connects on the UI thread; a successful connect is only
     * logged, and the update still starts through gattReceiver as in the automatic path.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long l) {
            final BluetoothDevice device = devices.get(position);

            stopScan();
            boolean connect = bleService.connect(device.getAddress());
            if (connect) {
                MelvivanLog.i(TAG, "onItemClick:  startActivity:" + "FwUpdateActivity");
            }
        }
    };

    /**
     * The receiver is registered here and unregistered in onStop, so broadcasts are handled only
     * while the activity is started, matching the started flag.
     */
    @Override
    protected void onStart() {
        super.onStart();

        MelvivanLog.e("SglLeUpgradeAty onStart");
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED");
        registerReceiver(gattReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MelvivanLog.e("SglLeUpgradeAty onStop");


        started = false;
        unregisterReceiver(gattReceiver);
    }

    /**
     * On a successful discovery it collects every characteristic, requires each service to have at
     * least one, and then schedules the update launch 3000 ms later; a failed status only shows a
     * toast.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        // characteristicList is a field that is never cleared, so each successful broadcast
        // appends again and the logged total includes earlier rounds.
        List<BluetoothGattService> services;
        List<BluetoothGattCharacteristic> characteristicList =
                new ArrayList<BluetoothGattCharacteristic>();

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without a status extra is treated as GATT_SUCCESS.
            int status = intent.getIntExtra("com.example.ti.ble.common.EXTRA_STATUS",
                    BluetoothGatt.GATT_SUCCESS);

            new StringBuilder("SglLe onReceive:action:").append(action).append(" status:").append(status);
            TgLogger.trace("SglLeUpgradeAty");

            if ("com.example.ti.ble.common.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    services = bleService.getSupportedGattServices();

                    if (services != null) {

                        if (services.size() > 0) {

                            for (int j = 0; j < services.size(); j++) {
                                List<BluetoothGattCharacteristic> gattCharList = services.get(j).getCharacteristics();
                                if (gattCharList.size() > 0) {
                                    for (int i = 0; i < gattCharList.size(); i++) {
                                        characteristicList.add(gattCharList.get(i));
                                    }
                                }
                            }
                        }

                        MelvivanLog.d(TAG, "Total characteristics " + characteristicList.size());


                        MelvivanLog.e(TAG, "onReceive:  servicelist.size:" + services.size() +
                                " will postDelayed startFw");
                        int index;
                        int len1 = services.size();

                        // Any service without characteristics ends handling with no launch
                        // scheduled; for example, with three services where the second is empty,
                        // the method returns at index 1.
                        for (index = 0; index < len1; ++index) {
                            List<BluetoothGattCharacteristic> localList =
                                    services.get(index).getCharacteristics();

                            if (localList.size() == 0) {
                                MelvivanLog.d("DeviceActivity", "No characteristics found for this service !!!");
                                return;
                            }
                        }


                        // Start the firmware update a few seconds after service discovery.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked when the delay ends, so the launch is skipped if the
                                // activity stopped in those 3000 ms; started is cleared afterwards
                                // so a later post does not launch a second time.
                                if (SglLeUpgradeAty.started) {
                                    FwUpdateActivity.start(getApplicationContext(), binPath);
                                    finish();
                                    started = false;
                                }
                            }
                        }, 3000);
                    }
                } else {
                    // On failure the screen stays open; no retry or timeout is scheduled here.
                    Toast.makeText(getApplication(), "Service discovery failed", Toast.LENGTH_LONG).show();

                }
            }
        }
    };

    /**
     * Stops a running scan so the callback is removed from the adapter, and unbinds the connection
     * made in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanning) {
            stopScan();
        }
        unbindService(this);
        MelvivanLog.e("SglLeUpgradeAty onDestroy");
    }

    /**
     * Holds the same list instance as the activity and reads the outer rssiMap for each row.
     */
    class DeviceListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<BluetoothDevice> devices;
        Context context;

        public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewGroup vg;
            // A recycled row is reused as is, so every field shown is set again below except the
            // RSSI text, which keeps its old value when the new reading is zero.
            if (view != null) {
                vg = (ViewGroup) view;
            } else {
                vg = (ViewGroup) inflater.inflate(R.layout.device_element, null);
            }

            BluetoothDevice device = devices.get(i);
            final TextView tvadd = ((TextView) vg.findViewById(R.id.address));
            final TextView tvname = ((TextView) vg.findViewById(R.id.name));
            final TextView tvpaired = (TextView) vg.findViewById(R.id.paired);
            final TextView tvrssi = (TextView) vg.findViewById(R.id.rssi);

            tvrssi.setVisibility(View.VISIBLE);
            // The reading is narrowed to a byte, which keeps any value from -128 to 127, so -67
            // shows as "Rssi = -67"; a reading of 0 leaves the text unchanged.
            byte rssival = (byte) rssiMap.get(device.getAddress()).intValue();
            if (rssival != 0) {
                tvrssi.setText("Rssi = " + String.valueOf(rssival));

            }

            tvname.setText(device.getName());
            tvadd.setText(device.getAddress());
            // Bonded devices get the visible paired label; both branches set the same white text
            // colours, so only the label differs.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                MelvivanLog.i(TAG, "device::" + device.getName());
                tvname.setTextColor(Color.WHITE);
                tvadd.setTextColor(Color.WHITE);
                tvpaired.setTextColor(Color.GRAY);
                tvpaired.setVisibility(View.VISIBLE);
                tvpaired.setText(R.string.paired);
                tvrssi.setVisibility(View.VISIBLE);
                tvrssi.setTextColor(Color.WHITE);
            } else {
                tvname.setTextColor(Color.WHITE);
                tvadd.setTextColor(Color.WHITE);
                tvpaired.setVisibility(View.GONE);
                tvrssi.setVisibility(View.VISIBLE);
                tvrssi.setTextColor(Color.WHITE);
            }

            return vg;
        }
    }
}
