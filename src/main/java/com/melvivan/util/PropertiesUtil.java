package com.melvivan.util;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * <p>
 *  Read default property
 * </p>
 */
public class PropertiesUtil {

    public final static String TAG = PropertiesUtil.class.getSimpleName();

    /**
     * Get property value
     * @param location prefer search location(Properties file)
     * @param key specify key
     * @return value
     */
    public static String loadPropertyFromFile(String location, String key) {
        // Any failure, including a missing file, is logged and yields null, the same as an absent
        // key.
        FileInputStream fis = null;
        Properties pps = new Properties();
        String value = null;
        try {
            fis = new FileInputStream(location);
            pps.load(fis);
            value = pps.getProperty(key);

        } catch(Exception e) {
            FileLogger.logError(TAG, e.toString());
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) { }
            }
        }
        // Logged at error level on every call, including when the value is null.
        FileLogger.logError(TAG, "getProperty: "+ key +" = "+ value);
        return value;
    }
}
