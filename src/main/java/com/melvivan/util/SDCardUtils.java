package com.melvivan.util;

import android.os.Environment;

/**
 * Paths of the storage cards.
 */
public class SDCardUtils {
    /**
     * The removable card named by SECONDARY_STORAGE, else the primary external storage.
     */
    public static String getExtraSDCardPath() {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null && secondary.length() > 0) {
            return secondary.split(":")[0];
        }
        return Environment.getExternalStorageDirectory().getPath();
    }
}
