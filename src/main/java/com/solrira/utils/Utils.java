package com.solrira.utils;

public class Utils {

    /** Sleeps the given milliseconds; an interrupt only ends the wait early. */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
