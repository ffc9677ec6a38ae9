/*
 * Keeps simple settings in the private SharedPreferences file "setting_data" through one instance
 * shared by every caller; the context passed to the first getInstance call opens the file.
 */
package com.melvivan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application setting data persistence operator
 */
public class SettingStore {

    private static SettingStore instance;

    private SharedPreferences sp;

    /**
     * Singleton mode
     * @param context context
     * @return singleton instance
     */
    public static SettingStore getInstance(Context context) {
        // The unlocked test skips the lock once the store exists; the second test inside the lock
        // stops two threads that both saw null from each building a store.
        if (instance == null) {
            synchronized(SettingStore.class) {
                if (instance == null) {
                    instance = new SettingStore(context);
                }
            }
        }
        return instance;
    }

    private SettingStore(Context context) {
        this.sp = context.getSharedPreferences("setting_data", Context.MODE_PRIVATE);
    }

    /**
     * To save setting data
     * @param key key
     * @param value value
     */
    public final void putValue(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        }
        // apply() updates memory at once and writes to disk in the background; a null value or one
        // of an unlisted type still reaches this line, with nothing to save.
        editor.apply();
    }

    /**
     * To read setting data
     * @param key key
     * @return value
     */
    public final Object getValue(String key, Object defalutObjValue) {
        // The default's type picks the getter, so a key should be read with a default of the type
        // it was stored with; a null default, or one of another type, returns null without
        // reading.
        if (defalutObjValue instanceof String) {
            return sp.getString(key, (String) defalutObjValue);
        } else if (defalutObjValue instanceof Integer) {
            return sp.getInt(key, (int) defalutObjValue);
        } else if (defalutObjValue instanceof Boolean) {
            return sp.getBoolean(key, (boolean) defalutObjValue);
        } else if (defalutObjValue instanceof Float) {
            return sp.getFloat(key, (float) defalutObjValue);
        } else if (defalutObjValue instanceof Long) {
            return sp.getLong(key, (long) defalutObjValue);
        }
        return null;
    }
}
