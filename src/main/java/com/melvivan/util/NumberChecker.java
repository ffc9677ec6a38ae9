package com.melvivan.util;

public final class NumberChecker {
    /**
     * check if the string is an integer number
     */
    public static boolean isNumeric(String str) {
        // Null, empty, decimal and out-of-int-range strings give false. A leading "+" or "-" is
        // accepted.
        boolean res = true;
        try {
            Integer.parseInt(str);
        } catch (Exception e) {
            res = false;
        }
        return res;
    }
}
