package com.melvivan.util;

import android.os.Environment;

public class Constants {

	
	private Constants() {}
	
	/**
	 * Uppercase digits, indexed by nibble value 0 to 15.
	 */
	public static final String HEX = "0123456789ABCDEF";
	
	/**
	 * Read once at class load, so every path built from it is fixed for the life of the process.
	 */
	public static final String C_SDCARD = Environment.getExternalStorageDirectory().getPath();
	
	/* The sdcard root directory */
	public static final String C_ROOTDIR = Constants.C_SDCARD + "/TouchMapping";
	
	/**
	 * Only this directory ends in a slash, so append file names without a separator.
	 */
	public static final String C_DIR_SCREENSHOT = Constants.C_ROOTDIR + "/screenshots/";
	public static final String C_DIR_ETC = Constants.C_ROOTDIR + "/etc";
	public static final String C_DIR_DOWNLOAD = Constants.C_ROOTDIR + "/downloads";

    public static final int ERROR = -1;
    public static final int SUCCESS = 0;

    public static final String ACTIVITY_TOUCH = "com.melvivan.touch.ui.DragFloatActivity";
    public static final int MAX_ERRORS = 32;
    public static final int RETRY_TIMES = 3;

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_RUNNING = 1;

    public static final String PACKAGE_NAME = "com.melvivan";
    public static final String PACKAGE_NAME_TOUCH = "com.melvivan.touch";
    /**
     * Sets the class path to the jar under DIR_DATA_LOCAL_TMP_HTOUCH and runs ECHO_SERVER via
     * app_process with argument 0. The trap ignores SIGHUP so the server outlives the shell that
     * launched it. Output is discarded and the trailing & backgrounds it. Keep the paths in step
     * with FILE_TOUCH_JAR and DIR_DATA_LOCAL_TMP_HTOUCH.
     */
    public static final String COMMAND_TOUCH_SERVICE = "export CLASSPATH=/data/local/tmp/.melvivan/htouch.jar;export ANDROID_DATA=/data/local/tmp/.melvivan/;trap \"\" HUP;exec app_process /data/local/tmp/.melvivan/ com.melvivan.touch.EchoServer 0 > /dev/null 2>&1 &";

    public static final String FILE_TOUCH = "htouch";
    public static final String FILE_TOUCH_JAR = "htouch.jar";

    /** The engine port for control */
    public static final int PORT_TOUCH_SERVICE_CONTROL = 7891;
    /** The engine port for data */
    public static final int PORT_TOUCH_SERVICE_DATA = 7890;
    /** The name of local socket */
    public static final String NAME_LOCAL_SOCKET_TOUCH = "com.melvivan.touch.service";

    public static final String ECHO_SERVER = "com.melvivan.touch.EchoServer";

    public static final String METHOD_GET_INSTANCE = "getInstance";
    public static final String METHOD_INJECT_INPUT_EVENT = "injectInputEvent";

    /**
     * As an int this is Integer.MIN_VALUE (-2147483648), so it is negative.
     */
    public static final int BUILD_VERSION_CODES_LOLLIPOP = 0x80000000;

    /** The full path of Touch property file */
    public static final String FILE_TOUCH_PROPS = Constants.C_DIR_ETC + "/touch.props";

    public static final String CHARSET_UTF8 = "UTF-8";
    
    /**
     * One shared array for every caller. A write to an element changes it everywhere, so treat it
     * as read-only.
     */
    public static final float[] AXIS_ZERO = {0,0,0,0};
    
    public static final String DB_PATH = Environment.getExternalStorageDirectory().getPath()+ "/TouchMapping/huiwan";
    public static final String HW_GAME_PATH = Constants.DB_PATH + "/huiwangame.txt";
    
    public static final String BASE_STORE_PATH = Environment.getExternalStorageDirectory().getPath()+ "/TouchMapping";

	/**
	 * Same value as STATE_RUNNING, and STATE_NONE equals STATE_STOPPED. Compare a state only
	 * against constants of its own group.
	 */
	public static final int STATE_PROCESSING = 1;
	public static final int STATE_PROCESSED = 2;


	public static final String FIREWARE_PLUGIN = "melvivan_plugin";
	public static final String FIREWARE_MOUSE = "melvivan_mouse";
	public static final String FIREWARE_KEYBOARD = "melvivan_keyboard";
	public static final String FIREWARE_M_2 = "melvivan_m2";
	public static final String FIREWARE_POCKET = "melvivan_pocket";
	public static final String FIREWARE_BLUE = "melvivan_blue";
	public static final String FIREWARE_PRON = "melvivan_npro";
	public static final String FIREWARE_PRO = "melvivan_pro";

	public static final String VERSION_TOUCH = "2.01.21";
	public static final int INDEX_PROCESS_TOUCH_ROOT = 0;
	public static final int INDEX_PROCESS_TOUCH_MTP = 1;
	public static final int INDEX_PROCESS_TOUCH_SYSTEM = 2;
	/**
	 * Shares index 1 with INDEX_PROCESS_TOUCH_MTP, so both select "com.melvivan.touchn".
	 */
	public static final int INDEX_PROCESS_TOUCH_NOROOT = 1;
    /**
     * Order must match the INDEX_PROCESS_TOUCH_* values.
     */
    public static final String[] PROCESS_TOUCH = {
										"com.melvivan.touchr", 
										"com.melvivan.touchn",
										"com.melvivan.touch.service.TouchService"};

	public static final int STATE_NONE = 0;
	public static final int STATE_BACKGROUND = 1;
	public static final int STATE_FOREGROUND = 2;
	public static final int INVALID_ID = -1;
	public static final String TOUCH_FILE_TAG = "htouch";
	/**
	 * Ends in a space so the caller can append the integer extra value directly.
	 */
	public static final String COMMAND_TOUCH_ACTION_CHANGED = "am broadcast -a com.melvivan.action.TOUCH_ACTION_CHANGED --ei com.melvivan.extra.EXTRA_TOUCH_ACTION_TYPE ";
	/**
	 * Ends in a space so the caller can append the message text directly.
	 */
	public static final String COMMAND_TOUCH_NOTIFACATION = "am broadcast -a com.melvivan.action.TOUCH_NOTIFACATION --es com.melvivan.extra.MESSAGE ";
	
	
	public static final String NAME_TOUCH_SERVICE_DATA_PORT = "touch.service.data.port";
	public static final String NAME_TOUCH_SERVICE_CONTROL_PORT = "touch.service.control.port";
	public static final String DIR_DATA_LOCAL_TMP_HTOUCH = "/data/local/tmp/.melvivan/";
	public static final String C_DIR_MELVIVAN_MAGIC = "/data/local/tmp/.melvivan/";
	/**
	 * Resolves to "/data/local/tmp/.melvivan/.htouch".
	 */
	public static final String C_DIR_SCREEN_MAGIC = Constants.C_DIR_MELVIVAN_MAGIC + ".htouch";

	public static final String TIPS_TOUCH_SERVICE_OK = "Touch Service Started OK.";
	public static final int MAX_NOTIFICATIONS = 30;
	public static final String NOTIFICATION_SMALL_ICON = "anim06";
	
	public static final String FILE_TOUCH_HSERVER = "hjserver";
	public static final int INVALID_VALUE = -1;
	public static final String NEW_LINE = "\n";
	public static final String SPACE = " ";
	public static final long DELAY_WRITE_LE = 30;
}
