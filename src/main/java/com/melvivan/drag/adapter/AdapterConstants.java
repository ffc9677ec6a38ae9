/*
 * Holds one private log tag taken from the class's simple name.
 */
package com.melvivan.drag.adapter;

public class AdapterConstants {
    private static final String logTag  = AdapterConstants.class.getSimpleName();
}
