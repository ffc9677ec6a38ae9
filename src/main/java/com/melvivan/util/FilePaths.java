package com.melvivan.util;

import android.os.Environment;

/**
 * Storage paths of the app. The TouchMapping ones are the same places Constants names.
 */
public final class FilePaths {
    private static final String SDCARD = Environment.getExternalStorageDirectory().getPath();

    /** App root on external storage; ends with '/'. */
    public static final String MELVIVAN_ROOT = SDCARD + "/melvivan/";
    /** Firmware images, one folder per chip id; ends with '/'. */
    public static final String FIRMWARE_DIR = MELVIVAN_ROOT + "firmware/";
    public static final String XIAOYU_DIR = Constants.BASE_STORE_PATH;
    public static final String XIAOYU_HUIWAN_DIR = Constants.DB_PATH;
    public static final String HUIWAN_GAME_FILE = Constants.HW_GAME_PATH;
    /** The screen-size list file ScreenConfigLoader writes (lines W*H). */
    public static final String SCREENS_DIR = XIAOYU_DIR + "/screens.txt";

    private FilePaths() {
    }
}
