package com.melvivan.touch.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of saved layouts. A name is one field of a layout file line ("W*H/device/title/params"),
 * so it may hold no "/" and no line break.
 */
public class NameUtils {

    /**
     * The trimmed name, or "" when it is empty or holds a character the file line cannot carry.
     */
    public static String checkName(String name) {
        if (name == null) {
            return "";
        }
        String n = name.trim();
        if (n.contains("/") || n.contains("\n") || n.contains("\r")) {
            return "";
        }
        return n;
    }

    public static String defaultName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }
}
