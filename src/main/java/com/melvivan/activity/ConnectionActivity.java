package com.melvivan.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivan.R;
import com.melvivan.adapter.DeviceAdapter;
import com.melvivan.fragment.DeviceFragment;
import com.melvivan.utils.BitmapUtils;
import com.melvivan.utils.MyApplication;
import com.solrira.controller.ControllerService;
import com.solrira.i.MelvivanDevice;
import com.solrira.listener.ControllerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows one DeviceFragment page per known controller in a ViewPager, or a placeholder view when
 * there are none. The page list is rebuilt from MyApplication on create, on the read-complete
 * broadcast and on return from Bluetooth settings. The connect, disconnect and error callbacks
 * edit it in place.
 */
public class ConnectionActivity extends RightInLeftOutActivity implements ControllerListener {
    private ControllerService controllerService;
    private TextView stateText;
    private FrameLayout noConnectionView;
    private ViewPager viewPager;
    private ConnectionActivity.DeviceReadReceiver deviceReceiver;
    private RelativeLayout titleLayout;
    private DeviceAdapter deviceAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<Fragment> fragmentCache = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        controllerService = ControllerService.getControllerService();
        // connect, disconnect and error callbacks edit the pages
        controllerService.setListener(this);

        titleLayout = (RelativeLayout) findViewById(R.id.activity_connection_title);
        titleLayout.setBackground(new BitmapDrawable(
                BitmapUtils.readBitmap(this, R.drawable.biaoti)));

        viewPager = (ViewPager) findViewById(R.id.connection_result);
        stateText = (TextView) findViewById(R.id.activity_connection_state);
        noConnectionView = (FrameLayout) findViewById(R.id.connection_noconnection);
        // Must run after viewPager and noConnectionView are looked up, because refreshDevices sets
        // the adapter and both visibilities directly.
        refreshDevices();
        deviceReceiver = new ConnectionActivity.DeviceReadReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("comlpate_read_device");
        // Registered here and only unregistered in onDestroy, so broadcasts still rebuild the list
        // while the activity is in the background.
        registerReceiver(deviceReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(deviceReceiver);
    }

    /**
     * Created during construction, so it is bound to the main looper. The controller callbacks
     * post 7894 or 7893 here, and the view changes then run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 600 swaps in a new adapter over the current list and hides the placeholder
            // without changing the pager's visibility.
            if (msg.what == 600) {
                noConnectionView.setVisibility(View.GONE);
                deviceAdapter = new DeviceAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(deviceAdapter);
            } else if (msg.what == 500) {

            } else if (msg.what == 7894) {
                // Code 7894 keeps the current adapter and only toggles visibility and notifies it.
                // onConnected and onError post it.
                if (fragments.size() != 0) {
                    noConnectionView.setVisibility(View.INVISIBLE);
                    viewPager.setVisibility(View.VISIBLE);
                } else {
                    noConnectionView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.INVISIBLE);
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 7893) {
                // Code 7893 installs a fresh adapter instead of notifying the old one.
                // onDisconnected posts it. Any exception is swallowed, which leaves the views as
                // they were.
                try {
                    if (fragments != null && viewPager != null) {
                        deviceAdapter = new DeviceAdapter(getSupportFragmentManager(), fragments);
                        viewPager.setAdapter(deviceAdapter);
                    }
                    if (fragments.size() != 0) {
                        noConnectionView.setVisibility(View.INVISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        noConnectionView.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception ignored) {

                }
            }


        }

    };


    /**
     * The action string must match the sender's broadcast exactly, spelling included, or no
     * refresh happens.
     */
    final class DeviceReadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            if (action.equals("comlpate_read_device")) {
                refreshDevices();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the list rather than clearing it. Pages follow the order of getAllDevices. With
     * zero devices the pager still gets an empty adapter, and the placeholder is shown.
     */
    private void refreshDevices() {
        fragments = new ArrayList<>();
        ArrayList<MelvivanDevice> melvivanDeviceList = MyApplication
                .getInstance().getAllDevices();
        for (int n = 0; n < melvivanDeviceList.size(); n++) {
            DeviceFragment msgFragment = new DeviceFragment();
            msgFragment.device = melvivanDeviceList.get(n);
            fragments.add(msgFragment);
        }

        // A new adapter is needed because fragments now refers to a new list, and the previous
        // adapter was built over the old one.
        deviceAdapter = new DeviceAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(deviceAdapter);
        if (fragments.size() > 0) {
            noConnectionView.setVisibility(View.INVISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onKey(int i, int i1, int i2, int i3, int i4) {


    }

    @Override
    public void onMotion(int i, float[] floatArray, int[] intArray, int i1, int i2) {
    }

    @Override
    public void batteryInfo(int i, int i1) {

    }

    @Override
    public void onMouse(int devId, int x, int y) {

    }

    @Override
    public void onMouse(int i, int i1, int i2, int i3) {

    }

    @Override
    public void onDpiChange(int i, int i1, int i2) {

    }

    @Override
    public void onConnecting(int i, String s, String s1, int i1) {

    }

    @Override
    public void onConnected(int id, String address, String name, final MelvivanDevice melvivanDevice) {
        // The new device is appended, so it becomes the last page.
        if (fragments != null) {
            DeviceFragment msgFragment = new DeviceFragment();
            msgFragment.device = melvivanDevice;
            fragments.add(msgFragment);
        }
        deviceAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(7894);
    }

    @Override
    public void onDisconnecting(int i, String s, String s1) {


    }

    @Override
    public void onDisconnected(int i, String address, String s1) {
        // Only the first page whose device address equals the given address is removed. The break
        // also stops the index loop once the list has shrunk.
        for (int i1 = 0; i1 < fragments.size(); i1++) {
            DeviceFragment deviceFragment = (DeviceFragment) fragments.get(i1);
            String addressAlter = deviceFragment.device.getAddress();
            if (addressAlter != null && addressAlter.equals(address)) {
                fragments.remove(deviceFragment);
                break;
            }
        }
        if (fragments.size() == 0) {
        }
        deviceAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(7893);
    }

    @Override
    public void onError(int id, String address, String name, int errorNo, String status) {
        // Same first-match removal as onDisconnected, but it posts 7894, which only notifies the
        // current adapter.
        for (int i = 0; i < fragments.size(); i++) {
            DeviceFragment deviceFragment = (DeviceFragment) fragments.get(i);
            String addressAlter = deviceFragment.device.getAddress();
            if (addressAlter != null && addressAlter.equals(address)) {
                fragments.remove(deviceFragment);
                break;
            }
        }
        deviceAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(7894);
    }


    public void conDevice(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // Request code 1000 is what onActivityResult checks. The list is rebuilt on return
        // whatever the resultCode.
        startActivityForResult(intent, 1000);
    }

    public void conTest(View view) {
        startActivity(new Intent(ConnectionActivity.this, TestActivity.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            refreshDevices();
        }
    }

    /**
     * Opens the first launcher activity of the named package. Does nothing if the package is not
     * installed or has no launcher activity.
     */
    public void activeMain(View view) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo("com.melvivan.melvivan", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {

        } else {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveinfoList = getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            Iterator<ResolveInfo> localIterator = resolveinfoList.iterator();
            // Only the first matching launcher activity is used; any others are ignored.
            if (localIterator.hasNext()) {
                ResolveInfo resolveinfo = localIterator.next();
                String pkgName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(pkgName, className);
                intent.setComponent(cn);
                startActivity(intent);
            }
        }
    }

    public void back(View view) {
        this.finish();
    }
}
