/*
 * UUIDs of the core GATT service and its characteristics, kept as strings and as parsed UUID
 * objects, plus a table that maps the string forms to readable names for display.
 */
package com.solrira.bluetooth_ble.utils;

import java.util.HashMap;
import java.util.UUID;

public class MelviVanGattAttributes
{
    /**
     * Keyed by lowercase UUID strings and filled once in the static block.
     */
    private static HashMap<String, String> names = new HashMap<String, String>();

    public static final String MELVIVAN_SERVICE_CORE = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String MELVIVAN_CHARACTERISTIC_NAME_STRING = "00002a00-0000-1000-8000-00805f9b34fb";
    public static final String MELVIVAN_CHARACTERISTIC_READER = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String MELVIVAN_CHARACTERISTIC_WRITER = "0000ff02-0000-1000-8000-00805f9b34fb";

    public static final UUID UUID_MELVIVAN_SERVICE_CORE = UUID.fromString(MELVIVAN_SERVICE_CORE);
    public static final UUID UUID_MELVIVAN_CHARACTERISTIC_WRITER = UUID.fromString(MELVIVAN_CHARACTERISTIC_WRITER);
    public static final UUID UUID_MELVIVAN_CHARACTERISTIC_READER = UUID.fromString(MELVIVAN_CHARACTERISTIC_READER);

    static
    {
        names.put(MELVIVAN_SERVICE_CORE,"MelviVan Service Core");
        names.put(MELVIVAN_CHARACTERISTIC_NAME_STRING,"MelviVan Name String");
        names.put(MELVIVAN_CHARACTERISTIC_READER,"MelviVan Reader");
        names.put(MELVIVAN_CHARACTERISTIC_WRITER,"MelviVan Writer");
    }

    /**
     * Exact string match; returns defaultName when the uuid is unknown or differs in case or
     * format.
     */
    public static String lookup(String uuid, String defaultName)
    {
        String name = names.get(uuid);
        return name == null ? defaultName : name;
    }
}
