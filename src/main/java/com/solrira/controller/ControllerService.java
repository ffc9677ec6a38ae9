/*
 * Manages Bluetooth game-controller and mouse connections as a process-wide singleton and relays
 * their input to an app listener on the main thread. init creates the instance, starts the HID
 * reader thread, sets up an on-screen cursor overlay, starts the BLE service and calls
 * startConnect, which registers for ACL, bond and input-profile broadcasts. connect checks each
 * device, records its address in connectingAddresses, then picks SPP or BLE; createDevice or a
 * posted DeviceConnectTask builds the concrete device. Device callbacks reach ControllerRelay,
 * which keeps the devices list and connectingAddresses current, sends status broadcasts and posts
 * notifier tasks to mainHandler. Motion and mouse input also move the cursor overlay through
 * CursorService.
 */
package com.solrira.controller;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solrira.bluetooth_ble.sglle_upgrade.BluetoothLeService;
import com.solrira.bluetooth_ble.utils.VarBoolean;
import com.solrira.controller.setting.DeviceSettings;
import com.solrira.controller.utils.BluetoothAdapterFactory;
import com.solrira.i.MelvivanDevice;
import com.solrira.i.MelvivanM2;
import com.solrira.i.MelvivanProN;
import com.solrira.i.MelvivanTT;
import com.solrira.listener.ControllerListener;
import com.solrira.listener.CursorMoveListener;
import com.solrira.listener.HidConnectListener;
import com.solrira.listener.TouchPadListener;
import com.solrira.utils.AddressUtils;
import com.solrira.utils.BdcUtils;
import com.solrira.utils.DeviceNameUtils;
import com.solrira.utils.MelvivanDisplayUtils;
import com.solrira.utils.MelvivanLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton reached through getControllerService; init must run once before connection methods are
 * used, because they read context, hidReader and the handlers it sets up.
 */
public class ControllerService {
		
	/**
	 * Connect and scan timeout in milliseconds; after it, BLE fallback and stop-scan tasks run,
	 * and the auto-connect check runs 7000 ms later.
	 */
	public static final int TIME_OUT_CONNECT= 10000;
	
	//connect relative
	private boolean connectEnabled;
	/**
	 * Counter for connection attempts; each attempt takes the current value and increments it, so
	 * the first attempt gets 0 and the next gets 1.
	 */
	private int connectSeq=0;
	private Thread readerThread;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private DeviceSettings settings;
	/**
	 * Registered in startConnect and unregistered in stopConnect; the connectEnabled flag keeps
	 * those two calls paired.
	 */
	private final BroadcastReceiver aclReceiver = new BluetoothStateReceiver(this);
	private final BroadcastReceiver shutdownReceiver = new ShutdownReceiver(this);
	/**
	 * Universal addresses of devices with an attempt in progress, used to refuse a second connect
	 * for the same device until onConnected, onDisconnecting or error 101 removes the entry.
	 */
	private ArrayList<String> connectingAddresses = new ArrayList<String>();
	List<MelvivanDevice> devices;
	BluetoothAdapter bluetoothAdapter;
	Handler handler;
	/**
	 * Set only at the end of initialize, so init throws only after a first initialization has
	 * finished.
	 */
	private static boolean initialized;
	private static ControllerService instance;
	private static int cursorIconRes;
	/**
	 * Last touch-pad layer from setPadType (1 or 2); createDevice applies it to each new BleTT
	 * device.
	 */
	volatile int padType=1;

	//listener
	ControllerListener listener;
	HidConnectListener hidListener;
	TouchPadListener touchPadListener;
	/**
	 * Single listener handed to every device and to the HID reader; it updates service state and
	 * forwards events to the app listener.
	 */
	ControllerRelay controllerRelay = new ControllerRelay();
	TouchPadRelay touchPadRelay = new TouchPadRelay();
	private CursorUpdater cursorUpdater = new CursorUpdater();
	CursorService cursor = new CursorService();
	HidProNReader hidReader;
	
	/**
	 * Stores the cursor icon resource before initialize runs, because setupCursor reads it when it
	 * builds the cursor view.
	 */
	public static void init(Context context, int icon){
		if(initialized){
			throw new RuntimeException("MelvivanBlue init failed---already inited!!!");
		}
		cursorIconRes = icon;
		getControllerService().initialize(context);
	}

	
	/**
	 * Starts the message thread named "writeHandler" as soon as the singleton is created, before
	 * init supplies a context.
	 */
	private ControllerService() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		devices = new ArrayList<MelvivanDevice>();
		MessageLooperThread writeHandler = new MessageLooperThread(this, "writeHandler");
		writeHandler.start();
	}

	public ControllerService setListener(ControllerListener listener){
		this.listener = listener;
		return this;
	}
	public ControllerListener getListener(){
		return this.listener;
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static ControllerService getControllerService(){
		if(instance ==null){
			instance = new ControllerService();
		}
		return instance;
	}

	/**
	 * Compares two addresses while ignoring their first two characters, so addresses that differ
	 * only there count as the same device; an argument shorter than two characters throws.
	 */
	boolean addressMatches(String m1, String m2){
		return m1.substring(2).equals(m2.substring(2));
	}
	
	/**
	 * True when any device in the devices list matches the address under addressMatches; devices
	 * that are still connecting are not counted.
	 */
	public boolean isConnected(String blueaddress){
		for (MelvivanDevice device : devices) {
			if(addressMatches(blueaddress, device.getAddress())){
				return true;
			}
		}
		return false;
	}
	
	boolean isDeviceConnected(BluetoothDevice bluetoothDevice){
		for (MelvivanDevice device : devices) {
			if(addressMatches(device.getAddress() , bluetoothDevice.getAddress())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Order matters: context and hidReader must exist before startConnect, which broadcasts with
	 * context and calls hidReader.startReceive; the shutdown receiver is registered before
	 * startConnect sends its own shutdown broadcast.
	 */
	private void initialize(Context context) {
		this.context=context;
		hidReader = new HidProNReader(controllerRelay);
		readerThread = new Thread(hidReader, "hidservice");
		readerThread.start();
		settings = new DeviceSettings(context);
		
		cursor().setupCursor(context);
		
		//auto start ble service
		context.startService(new Intent(context, BluetoothLeService.class));
		
		IntentFilter intentFilter = new IntentFilter("com.solrira.controller.controllerservice.shutdown");
		context.registerReceiver(shutdownReceiver, intentFilter);
		
		// Connection handling starts right away, so the broadcast receivers and auto-connect are
		// active once init returns.
		startConnect();
		
		initialized=true;
	}
	
	/**
	 * Does nothing when connection handling is already on, so the ACL receiver is never registered
	 * twice.
	 */
	public synchronized void startConnect() {
		if(connectEnabled){
			MelvivanLog.w("start connect failed:connect already enable");
			return;
		}
		MelvivanLog.i("start or init connect");
	
		//stop old process 
		Intent intent = new Intent("com.solrira.controller.controllerservice.shutdown");
		// The current process name goes in the "pid" extra, so a receiver can tell which process
		// sent the shutdown.
		intent.putExtra("pid", getProcessName());
		context.sendBroadcast(intent);
		// Set before autoConnectFirst, so callbacks that start connecting see connection handling
		// as enabled.
		connectEnabled=true;
		
		autoConnectFirst(context);
		hidReader.startReceive();
		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
		
		// Maximum priority so this receiver is among the first to get ordered Bluetooth
		// broadcasts.
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(aclReceiver, filter);
	}
	
	/**
	 * Walks the list with an explicit iterator so entries can be removed during the loop; only
	 * BleDevice and SppDevice entries are disconnected and removed, each with a disconnect
	 * broadcast (code 2) and an app callback.
	 */
	public void disConnectAll(){
		if (devices != null) {
			Iterator<MelvivanDevice> it = devices.iterator();
			while (it.hasNext()) {
				MelvivanDevice device = it.next();
				if(device instanceof BleDevice){
					((BleDevice) device).disconnect(false);
					it.remove();
					BdcUtils.sendConnBdc(context, 2, device.getControllerId(), device.getAddress(), device.getName());
					if(listener!=null){
						listener.onDisconnected(((BleDevice) device).getControllerId(), device.getAddress(), device.getName());
					}
				}else if(device instanceof SppDevice){
					((SppDevice) device).disconnect(false);
					it.remove();
					BdcUtils.sendConnBdc(context, 2, device.getControllerId(), device.getAddress(), device.getName());
					if(listener!=null){
						listener.onDisconnected(((SppDevice) device).getControllerId(), device.getAddress(), device.getName());
					}
				}
			}
		}
	}
	
	/**
	 * Reverses startConnect: unregisters the ACL receiver, drops every BLE and SPP device and
	 * stops the HID reader; when connection handling is already off it only logs.
	 */
	public synchronized void stopConnect() {
		if(!connectEnabled){
			MelvivanLog.w("stop connect failed:connect is not enable");
			return;
		}
		context.unregisterReceiver(aclReceiver);
		
		disConnectAll();
		hidReader.stopReceive();
		connectEnabled=false;
		MelvivanLog.w("stop connect");
	}
	
	/**
	 * Needs API 18 or higher; it asks for the HID_HOST profile proxy, and ProfileServiceListener
	 * handles the reply asynchronously.
	 */
	private void autoConnectFirst(Context context) {
		if (Build.VERSION.SDK_INT < 18) {
			MelvivanLog.e("sdk < 18   can not init firstAutoConnect");
			return;
		}
		final BluetoothAdapter mBluetoothAdapter = BluetoothAdapterFactory.create(context);
		if (mBluetoothAdapter == null) {
			MelvivanLog.e("can not create bluetoothAdapter and init firstAutoConnect");
			return;
		}
		// The proxy comes back through the listener callback, not as a return value, so
		// auto-connect runs after this method has returned.
		mBluetoothAdapter.getProfileProxy(context, new ProfileServiceListener(this, context, mBluetoothAdapter), BluetoothProfile.HID_HOST);
	}
	
	/**
	 * Refuses, in this order, a device whose name check fails, a device already in
	 * connectingAddresses, and one already in devices; only then is the address recorded and a
	 * transport chosen.
	 */
	public synchronized void connect(Context context,
			BluetoothDevice bluetoothDevice, int mode) {
		// Non-Melvivan devices are refused before any state changes.
		if (!DeviceNameUtils.isMelvivanHidDevice(bluetoothDevice)) {
			MelvivanLog.w("连接关闭：该设备不是handjoy设备");
			return;
		}
		if (connectingAddresses.contains(AddressUtils.getUniversalAddress(bluetoothDevice))) {
			MelvivanLog.w("连接关闭：该设备正在连接中:" + bluetoothDevice.getAddress());
			return;
		}
		
		for (MelvivanDevice device : devices) {
			if(addressMatches(bluetoothDevice.getAddress(), device.getAddress())){
				MelvivanLog.e("该设备已经连接上，无需再次连接，address:" + device.getAddress() + " name:" + bluetoothDevice.getName());
				return;
			}
		}
		// Recorded before the transport is picked; every early return after this point has to
		// remove the address again, as the new-BLE check below does.
		connectingAddresses.add(AddressUtils.getUniversalAddress(bluetoothDevice.getAddress()));
		// SPP is used below API 18, when the device lacks the BLE feature, or when the name is
		// exactly "MelviVan Pro"; otherwise BLE is used.
		if (Build.VERSION.SDK_INT < 18
				|| bluetoothDevice.getName().equals("MelviVan Pro")
				|| !context.getPackageManager()
						.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Devices with new-BLE names cannot use SPP, so the reserved address is released and
			// the attempt ends.
			if (DeviceNameUtils.isNewBle(bluetoothDevice.getName())) {
				MelvivanLog.e("newBle does not support spp  connect failed");
				connectingAddresses.remove(AddressUtils.getUniversalAddress(bluetoothDevice.getAddress()));
				return;
			}
			connectSpp(context, bluetoothDevice);
			return;
		}
		//ble
		startLeScanConnect(context, bluetoothDevice, mode);
	}
	
	/**
	 * Maps the advertised name to a type: 2 builds LeNpro2 for new-BLE names and BleProN
	 * otherwise, 4 builds BleTT, 1 builds BleM2 and 3 builds BleC1; any other type releases the
	 * reserved address.
	 */
	final synchronized void createDevice(Context context,BluetoothDevice bluetoothDevice,String bleName,final boolean isPair){
		int type = DeviceNameUtils.getControllerTypeByName(bleName);
		MelvivanLog.d("name:"+bleName+" type:"+type);
		// The sequence number is taken before the type check, so an unsupported type still uses up
		// a value.
		int seqNo = connectSeq++;
		String universalAddress = AddressUtils.getUniversalAddress(bluetoothDevice.getAddress());
		BleDevice newDevice;
		// The address is added only if absent, because connect may already have reserved it for
		// this device.
		if(type == 2 || type == 1 || type == 4 || type == 3){
			if(!connectingAddresses.contains(universalAddress)){
				connectingAddresses.add(universalAddress);
			}
			if(type == 2){
				if(DeviceNameUtils.isNewBle(bleName)){
					newDevice = new LeNpro2(context, handler,DeviceNameUtils.parseBleDevice(bluetoothDevice),bluetoothDevice.getName(),controllerRelay, seqNo);
				}else{
					newDevice = new BleProN(context, handler,DeviceNameUtils.parseBleDevice(bluetoothDevice),bluetoothDevice.getName(),controllerRelay, seqNo);
				}
			}else if(type == 4){
				newDevice =  new BleTT(context, handler,DeviceNameUtils.parseBleDevice(bluetoothDevice),bluetoothDevice.getName(),controllerRelay,seqNo).setTouchPadListener(touchPadRelay).setDefType(padType);	
			}else if(type == 1){
				newDevice =  new BleM2(context, handler,DeviceNameUtils.parseBleDevice(bluetoothDevice),bluetoothDevice.getName(),controllerRelay,seqNo);
				
			} else{
				newDevice =  new BleC1(context, handler,DeviceNameUtils.parseBleDevice(bluetoothDevice),bluetoothDevice.getName(),controllerRelay,seqNo);
			}
			
			newDevice.connect();
			// Schedules BleFallbackConnectTask with the device, pairing flag and sequence number
			// for TIME_OUT_CONNECT (10 s) after the BLE connect starts.
			handler.postDelayed(new BleFallbackConnectTask(this, newDevice, isPair, type, bluetoothDevice, seqNo), TIME_OUT_CONNECT);
		}else{
				MelvivanLog.e("设备不是手柄或者鼠标，连接失败  type:"+type);
				connectingAddresses.remove(universalAddress);
		}
	}
		
	/**
	 * Mode 2, or mode 3 with a new-BLE name, connects on a DelayedConnectThread without scanning;
	 * any other mode runs an LE scan through LeScanHandler, which shares the scanning flag with
	 * the later check.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private synchronized void startLeScanConnect(Context context,BluetoothDevice bluetoothDevice,int mode){
		// Example: mode 3 with a name that isNewBle rejects falls through to the scan path.
		if(mode == 2 || (mode == 3 && DeviceNameUtils.isNewBle(bluetoothDevice.getName()))){
			MelvivanLog.i("newTypeLeDevice:"+bluetoothDevice.getName());
			new DelayedConnectThread(this,context, bluetoothDevice).start();			
		}else{
			// Mutable flag shared by the scan callback and AutoConnectCheckTask, so the check at
			// 17 s sees what the scan recorded.
			final VarBoolean scanning = new VarBoolean(false);
			LeScanHandler scanControl = new LeScanHandler(this, bluetoothDevice, scanning, context);
			boolean result = bluetoothAdapter.startLeScan(scanControl);
			MelvivanLog.w("LeScan start result:"+ result);
			// stop the scan after the timeout, then check the result 7s later
			if(result){
				handler.postDelayed(new StopScanTask(this, scanControl), TIME_OUT_CONNECT);
				handler.postDelayed(new AutoConnectCheckTask(this, scanning, bluetoothDevice, context), TIME_OUT_CONNECT+7000);
			}else{
				// If startLeScan returns false, the scan is stopped anyway and ConnectThread2
				// tries a direct connect with no scan.
				bluetoothAdapter.stopLeScan(scanControl);
				ConnectThread2 connectThread = new ConnectThread2(this,context, bluetoothDevice);
				connectThread.start();
				MelvivanLog.e("unknown error:-------------------------------------------can not startLeScan,will auto connectBle...");
			}
		}
	}
	
	/**
	 * Types 1 to 4 post a DeviceConnectTask on the service handler; any other type posts nothing,
	 * and the address reserved in connect stays in connectingAddresses.
	 */
	private synchronized void connectSpp(Context context,BluetoothDevice bluetoothDevice){
		if(DeviceNameUtils.isNewBle(bluetoothDevice.getName())){
			MelvivanLog.e("spp not supported");
			return;
		}
		int type = DeviceNameUtils.getControllerTypeByName(bluetoothDevice.getName());
		MelvivanLog.i("type:"+type);
		// Taken before the type check, like in createDevice, so rejected types still advance the
		// counter.
		int seqNo = connectSeq++;
		if (type == 2
				|| type == 1
				|| type == 4
				|| type == 3) {
			String address = AddressUtils.getUniversalAddress(bluetoothDevice.getAddress());
			if(!connectingAddresses.contains(address)){
				connectingAddresses.add(address);
			}
			handler.post(new DeviceConnectTask(this, type, bluetoothDevice, seqNo));
		}
	}
	
	/**
	 * Returns whether a matching device was found and told to disconnect.
	 */
	final boolean disconnectDevice(Context context, BluetoothDevice bleDevice) {
		return disconnectByAddress(context, bleDevice.getAddress());
	}

	/**
	 * Disconnects only the first device matching under addressMatches and passes true to
	 * disconnect, unlike disConnectAll, which passes false; the devices list is left untouched
	 * here.
	 */
	private boolean disconnectByAddress(Context context,String address){
		boolean disconnected=false;		
		for (MelvivanDevice device : devices) {
			if(addressMatches(device.getAddress(),address)){
				MelvivanLog.w("已记录的address："+device.getAddress());
				if(device instanceof SppDevice){
					((SppDevice) device).disconnect(true);
				}
				if(device instanceof BleDevice){
					((BleDevice) device).disconnect(true);
				}
				disconnected=true;
				MelvivanLog.w("断开了BLE连接："+device.getName());
				break;
			}
		}
		return disconnected;
	}
	
	/**
	 * 获取已连接控制器的id
	 * @return
	 */
	public synchronized int[] getControllerIds(){
		// Ids come back in the order of the devices list; an empty list gives an empty array.
		int[] ids = new int[getControllerCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i]=devices.get(i).getControllerId();
		}
		return ids;
	}
	
	public List<MelvivanDevice> getMelvivanDevices(){
		 // A copy, so callers can change or iterate the result while callbacks add or remove
		 // devices.
		 List<MelvivanDevice>  copy = new ArrayList<MelvivanDevice>(this.devices);
		 return copy;
	}
	
	/**
	 * 获取已连接控制器实例
	 * @return
	 */
	public MelvivanDevice getDeviceById(int controllerId){
		for (MelvivanDevice device : devices) {
			if(device.getControllerId()==controllerId){
				return device;
			}
		}
		return null;
	}
	
	/**
	 * 获取已连接控制器个数
	 * @return
	 */
	public int getControllerCount(){
		return devices.size();
	}
	
	
	/**
	 * 获取已连接鼠标个数
	 * @return
	 */
	public int getMouseCount(){
		// Counts connected devices that implement MelvivanM2.
		int count=0;
		for (MelvivanDevice melvivanDevice : devices) {
			if(melvivanDevice instanceof MelvivanM2){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 获取已连接pro个数
	 * @return
	 */
	public int getPadCount(){
		// Counts connected devices that implement MelvivanProN.
		int count=0;
		for (MelvivanDevice melvivanDevice : devices) {
			if(melvivanDevice instanceof MelvivanProN){
				count++;
			}
		}
		return count;
	}
	
	
	
	/**
	 * Applies the connect type to every device connected now; devices that connect later are not
	 * changed by this call.
	 */
	public void setConnectType(int connectType){
		for (MelvivanDevice device : devices) {
			device.setConnectType(connectType);
		}
	}
	/**
	 * 设置tt的layer
	 */
	public void setPadType(int layer){
		// Only layers 1 and 2 are accepted; any other value is logged, and neither the devices nor
		// padType change.
		if(layer==1 || layer ==2){
			int[] cids = getControllerIds();
			for (int cid : cids) {
				MelvivanDevice dev = getDeviceById(cid);
				if(dev instanceof MelvivanTT){
					((MelvivanTT) dev).setPadType(layer);
				}
			}
			// Remembered so that BleTT devices created later start with the same layer.
			padType=layer;
		}else{
			MelvivanLog.e("ERROE:NO SUCH PAD TYPE :"+layer);
		}
	}

	/**
	 * Removes entries whose controller id matches and reports whether any were removed; callers
	 * use that result to decide whether to broadcast.
	 */
	private boolean removeDevice(int controllerID) {
		boolean result = false;
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getControllerId() == controllerID) {
				devices.remove(i);
				result = true;
			}
		}
		return result;
	}
	
	public CursorService cursor(){
		return cursor;
	}
	
	/**
	 * Cursor drawn as a small overlay window; its position is kept in layoutParams.x and y, and
	 * every move is applied on the main thread by posting cursorUpdater.
	 */
	public class CursorService{
		
		private WindowManager windowManager;
		private ImageView cursorView;
		private ConfigChangeReceiver configReceiver;
		
		private volatile int screenWidth;
		private volatile int screenHeight;
		volatile boolean showing;
		boolean moving;			
		private CursorMoveListener moveListener;
		/**
		 * Window parameters and the cursor position at once: x and y are the cursor's top-left
		 * offset from the screen's top-left corner.
		 */
		private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		private int deltaX;
		private int deltaY;
		
		
		private CursorService() {
			
		}
		
		public void setMoveListener(CursorMoveListener listener){
			moveListener = listener;
		}

		/**
		 * Pixels moved per unit of mouse delta in ControllerRelay.onMouse; for example, speed 5
		 * and dx 3 move the cursor 15 pixels.
		 */
		private int mouseSpeed=5;
		/**
		 * Zero or negative speeds throw, so a mouse delta always moves the cursor in its own
		 * direction.
		 */
		public void setMouseSpeed(int speed){
			if(speed<=0){
				throw new RuntimeException("Speed must be greater than 0");
			}
			mouseSpeed=speed;
		}
		
		
		public int getMouseSpeed(){
			return mouseSpeed;
		}
		
		/**
		 * Moves the cursor by a tenth of the stored stick deltas (integer division), and does so
		 * only while the cursor is showing; for example, deltaX 35 moves 3 pixels, and deltas from
		 * -9 to 9 don't move it.
		 */
		final void update(){
			int newX,newY;
			if(showing){
				// clampX and clampY return a negative code when out of range, so the next checks
				// apply each axis only when its new position stays on screen.
				newX = clampX(layoutParams.x+deltaX/10);
				newY = clampY(layoutParams.y+deltaY/10);
				// Each axis is checked on its own: at the left edge with a negative deltaX, x
				// stays put while y can still move.
				if(newX>=0){
					layoutParams.x += deltaX/10;
				}
				if(newY>=0){
					layoutParams.y += deltaY/10;
				}
				ControllerService.this.mainHandler.post(cursorUpdater);
			}
		}

		// -1 when below zero, -2 when beyond the screen width
		private int clampX(int x) {
			if(x<0){
				return -1;
			}
			// Uses the stored screen width, or the display-utility width while it is still 0; a
			// position equal to the width is still accepted.
			if(x > (screenWidth>0?screenWidth:MelvivanDisplayUtils.getDensity_Width(ControllerService.this.context))){
				return -2;
			}
			return x;
		}

		// -1 when below zero, -2 when beyond the screen height
		private int clampY(int y) {
			if(y<0){
				return -1;
			}
			if(y > (screenHeight>0?screenHeight:MelvivanDisplayUtils.getDensity_Height(ControllerService.this.context))){
				return -2;
			}
			return y;
		}
		
		/**
		 * 快捷鼠标复位
		 */
		public void resetCursor(){
			layoutParams.y=layoutParams.x=0;
			ControllerService.this.mainHandler.post(cursorUpdater);
		}
		
		/**
		 * Stores the stick deltas for update to read and tracks whether the stick is off center.
		 */
		private void setMotion(int x, int y) {
			deltaX=x;
			deltaY=y;
			boolean lastMoving = moving;
			// Moving means at least one delta is non-zero; (0, 0) marks the stick as stopped.
			moving = !(x ==0 && y==0);
			if(moving){
				// Message 200 is sent only when the stick goes from stopped to moving, so a steady
				// stream of non-zero motion sends it once.
				if(!lastMoving){
					ControllerService.this.handler.sendEmptyMessage(200);
				}
			}
		}
		
		/**
		 * Runs once from initialize; it reads the screen size, listens for configuration changes
		 * and adds a hidden 20 dp cursor view to the window manager at (0, 0).
		 */
		private void setupCursor(Context context){
			configReceiver=new ConfigChangeReceiver();
			screenWidth = MelvivanDisplayUtils.getScreenW(context);
			screenHeight = MelvivanDisplayUtils.getScreenH(context);
			context.registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
			cursorView = new ImageView(context);
			cursorView.setBackgroundResource(cursorIconRes);
			cursorView.setVisibility(View.INVISIBLE);
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);				
			
			// API 24 and later use TYPE_PHONE for the overlay; earlier versions use TYPE_TOAST.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
	        } else {
	        	layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
	        }
			
	        layoutParams.format = PixelFormat.RGBA_8888;
	        // Not focusable and not touchable, so key and touch input goes to the windows under
	        // the cursor.
	        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
	        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
	        layoutParams.alpha = 1.0f;
	        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner,
	        // which the clamps and edge checks depend on.
	        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;	
			layoutParams.x=0;
			layoutParams.y=0;
			layoutParams.width = MelvivanDisplayUtils.dip2px(context, 20f);
			layoutParams.height = MelvivanDisplayUtils.dip2px(context, 20f);
			MelvivanLog.d("mouse w:"+layoutParams.width+" h:"+layoutParams.height);
			// The view is added while still invisible; showCursor only changes its visibility, so
			// setupCursor must run before showCursor or hideCursor.
			windowManager.addView(cursorView, layoutParams);
		}
		

		public boolean isCursorShowing(){
			return showing;
		}
		
        /**
         * The showing flag is read by update and onMouse, so the cursor only moves while it is
         * shown.
         */
        public void showCursor() {
        	cursorView.setVisibility(View.VISIBLE);
        	showing=true;
        }

        public void hideCursor() {
        	cursorView.setVisibility(View.INVISIBLE);
        	showing=false;
        }
        
        public int getCursorX(){
        	return layoutParams.x;
        }
        public int getCursorY(){
			return layoutParams.y;
	    }

        /**
         * Re-reads the screen size on each configuration change, such as a rotation, so the clamps
         * and overlay bounds use the current width and height.
         */
        final class ConfigChangeReceiver extends BroadcastReceiver {

    		@Override
    		public final void onReceive(Context context, Intent intent) {
    			screenWidth = MelvivanDisplayUtils.getScreenW(ControllerService.this.context);
    			screenHeight = MelvivanDisplayUtils.getScreenH(ControllerService.this.context);
    			MelvivanLog.w("onConfigurationChanged screenWidth:"+screenWidth+" screenHeight:"+screenHeight);
    		}
    		
    	}
	}
	
	/**
	 * Looks up this process's name in the running-process list by pid, and returns null when there
	 * is no match.
	 */
	final String getProcessName() {  
        int pid = android.os.Process.myPid();  
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager  
                .getRunningAppProcesses()) {  
            if (appProcess.pid == pid) {  
                return appProcess.processName;  
            }  
        }  
        return null;  
	} 
	
	public HidConnectListener getHidListener() {
		return hidListener;
	}

	public void setHidListener(HidConnectListener hidListener) {
		this.hidListener = hidListener;
	}

	public TouchPadListener getTouchPadListener(){
		return touchPadListener;
	}
	
	public void setTouchPadListener(TouchPadListener listener){
		this.touchPadListener = listener;
	}
	
	public HidProNReader getHidReader() {
		return hidReader;
	}

	public DeviceSettings getSettings(){
		return settings;
	}
	
	/**
	 * Posted to mainHandler after each cursor move, so the window layout is updated on the main
	 * thread; it then gives the new position to the move listener, if one is set.
	 */
	private final class CursorUpdater implements Runnable{
		
		private CursorUpdater() {
		}
		
		@Override
		public final void run(){
			// Reapplies the shared layoutParams, so one update shows every position change made
			// since it was posted.
			cursor.windowManager.updateViewLayout(cursor.cursorView, cursor.layoutParams);
			if(cursor.moveListener!=null){
				cursor.moveListener.onCursorMove(cursor.layoutParams.x, cursor.layoutParams.y);
			}
		}
	}
	
	/**
	 * Touch-pad events from BleTT devices come here; each is posted to the main thread only if an
	 * app touch-pad listener is set when the event arrives.
	 */
	final class TouchPadRelay implements TouchPadListener{
		final ControllerService service = ControllerService.this;
		@Override
		public final void onAbsTouch(int devId, float fX, float fY, int finger, int action,int index){
			if(touchPadListener !=null){
				MelvivanLog.i("tplistener onAbsTouch-- id:"+devId+" padx:"+fX+" pady:"+fY);
				mainHandler.post(new AbsTouchNotifier(this, devId, fX, fY, finger, action, index));
			}
		}
		@Override
		public final void onActionChange(int devId, int newVirtual, int width, int height) {
			if(touchPadListener!=null){
				MelvivanLog.i("tplistener onActionChange: action:"+ newVirtual);
				mainHandler.post(new ActionChangeNotifier(this, devId, newVirtual, width, height));
			}
		}
		@Override
		public final void onRelativeTouch(int devId, int x, int y, int width,int height) {
			if(touchPadListener!=null){
				MelvivanLog.i("tplistener onRelativeTouch-- id:"+devId+" padx:"+x+" pady:"+y);
				mainHandler.post(new RelativeTouchNotifier(this, devId, x, y, width, height));
			}
		}
		
		
	}
	
	/**
	 * Device events come here from device threads; it updates devices and connectingAddresses
	 * first, then posts a notifier task to the main thread for the app listener.
	 */
	final class ControllerRelay implements ControllerListener{
		final ControllerService service = ControllerService.this;
		
		@Override
		public final void onKey(int devId, int action, int code, int index, int flag) {
			if(listener!=null){
				// HID keys (flag -1) already carry HJ codes; pad codes go through the SPP task.
				if(flag == -1){
					mainHandler.post(new KeyEventTask(this, devId, action, code, index, flag));
				}else{
					mainHandler.post(new KeyEventSppTask(this, devId, action, code, index, flag));
				}
			}
		}

		@Override
		public final void onMotion(int devId, float[] axis_mas, int[] axis_size, int word, int source){
			// Indexes 2 and 3 of axis_size drive the cursor even when no app listener is set, so
			// the array must hold at least four values.
			cursor.setMotion(axis_size[2],axis_size[3]);
			MelvivanLog.i("mlistener onMotion--id:"+devId+" value:"+Arrays.toString(axis_size));
			if(listener!=null){
				mainHandler.post(new MotionTask(this, devId, axis_mas, axis_size, word, source));
			} 
		}
		@Override
		public final void batteryInfo(int devId, int power){
			if(listener!=null){
				mainHandler.post(new BatteryInfoTask(this, devId, power));
			}
		}
		@Override
		public final void onMouse(int devId, int dx, int dy, int source) {
			if(cursor.showing){
					// The move is applied only when both new coordinates stay within 0 and the
					// display width and height; for example, x 1000 with speed 5 and dx 10 moves
					// to 1050 only if the width is at least 1050, or else neither axis moves.
					if(cursor.layoutParams.x + cursor.mouseSpeed*dx <= MelvivanDisplayUtils.getDensity_Width(context)
							&& cursor.layoutParams.y + cursor.mouseSpeed*dy <= MelvivanDisplayUtils.getDensity_Height(context)
							&& cursor.layoutParams.x + cursor.mouseSpeed*dx >= 0
							&& cursor.layoutParams.y + cursor.mouseSpeed*dy >= 0
							){
						// Both axes move by speed times delta, and one post of cursorUpdater
						// follows.
						cursor.layoutParams.x += cursor.mouseSpeed*dx;
						cursor.layoutParams.y += cursor.mouseSpeed*dy;
					mainHandler.post(cursorUpdater);
				}
			}
			if(listener!=null){
				MelvivanLog.i("mlistener onMouse--id:"+devId+" x:"+dx+" y:"+dy);
				mainHandler.post(new MouseEventNotifier(this, devId, dx, dy, source));
			}
		}
		
		@Override
		public final void onMouse(int devId, int wheel, int source) {
			if (listener != null) {
				mainHandler.post(new MouseMoveNotifier(this, devId, wheel, source));
			}
		}
		
		@Override
		public final void onDpiChange(int devId, int dpi, int source){
			if(listener!=null){
				mainHandler.post(new DpiChangeNotifier(this, devId, dpi, source));
			}
		}

		@Override
		public final void onConnecting(int controllerId, String blueAddr,
				String name, int controllerType) {
			if(listener!=null){
				mainHandler.post(new ConnectingNotifier(this, controllerId, blueAddr, name, controllerType));
			}
		}

		@Override
		public final void onConnected(int controllerId, String blueAddr, String name,MelvivanDevice device) {
			// A null device is ignored completely: no list change, no broadcast and no callback.
			if(device!=null){
				devices.add(device);
				MelvivanLog.i("connected count:"+getControllerCount());
				// Releases the in-progress reservation, so later connect calls see the device as
				// connected rather than connecting.
				if(!connectingAddresses.remove(AddressUtils.getUniversalAddress(device.getAddress()))){
					MelvivanLog.w("warning: remove failed:"+AddressUtils.getUniversalAddress(device.getAddress()));
				}
				// Code 1 marks a connection in the status broadcast; code 2 marks a disconnection
				// and code 3 an error.
				BdcUtils.sendConnBdc(context,1, controllerId, blueAddr, name);
				if(listener!=null){
					MelvivanLog.i("mlistener onConnected--id:"+controllerId+" address:"+blueAddr+" name:"+name+"count:"+getControllerCount());
					mainHandler.post(new ConnectedNotifier(this, controllerId, blueAddr, name,device));
				}
			}
		}

		@Override
		public final void onDisconnecting(int controllerId, String blueAddr, String name) {
			// Releases the reservation, so a device that drops before finishing its connection can
			// try again.
			if(!connectingAddresses.remove(AddressUtils.getUniversalAddress(blueAddr))){
				MelvivanLog.i("warning: remove failed:"+AddressUtils.getUniversalAddress(blueAddr));
			}
			if(listener!=null){
				mainHandler.post(new DisconnectingTask(this, controllerId, blueAddr, name));
			}
		}

		@Override
		public final void onDisconnected(int controllerId, String blueAddr, String name) {
			// The broadcast goes out only if an entry was removed; when disConnectAll has already
			// removed and broadcast a device, no second broadcast follows.
			if(removeDevice(controllerId)){
				BdcUtils.sendConnBdc(context,2, controllerId, blueAddr, name);
			}
			if(listener!=null){
				mainHandler.post(new DisconnectedTask(this, controllerId, blueAddr, name));
			}
		}

		@Override
		public final void onError(int controllerId, String blueAddr, String name, int errorCode, String errorMsg) {
			// Error 102 drops the device from the connected list, while error 101 only releases
			// the connecting reservation; every error sends a code 3 broadcast.
			if(errorCode==102){
				removeDevice(controllerId);
			}
			
			if(errorCode==101){
				if(!connectingAddresses.remove(AddressUtils.getUniversalAddress(blueAddr))){
					MelvivanLog.e("warning: remove failed:"+AddressUtils.getUniversalAddress(blueAddr));
				}
			}
			BdcUtils.sendConnBdc(context,3, controllerId, blueAddr, name);
			if(listener!=null){
				mainHandler.post(new ErrorTask(this, controllerId, blueAddr, name, errorCode, errorMsg));
			}
		}
		
	}


}
