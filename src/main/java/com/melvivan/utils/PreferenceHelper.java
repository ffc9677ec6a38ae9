package com.melvivan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide typed preferences (file "SharedPreUtil", which DeviceNameUtils also reads for the
 * white list). init runs once from MyApplication; the default value's type picks the getter, as in
 * SettingStore.
 */
public class PreferenceHelper {

    private static final String POINTER_SPEED = "pointerSpeed";

    private static PreferenceHelper instance;

    private SharedPreferences sp;

    public static void init(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context.getApplicationContext());
        }
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private PreferenceHelper(Context context) {
        this.sp = context.getSharedPreferences("SharedPreUtil", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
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
        editor.apply();
    }

    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (int) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (long) defaultValue);
        }
        return null;
    }

    /**
     * Mouse pointer speed 3..10 of the settings bar; 5 is the cursor's own default.
     */
    public int getPointerSpeed() {
        return (int) get(POINTER_SPEED, 5);
    }

    public void setPointerSpeed(int speed) {
        put(POINTER_SPEED, speed);
    }
}
