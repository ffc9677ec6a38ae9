/*
 * Mutable boolean holder; the volatile field makes updates visible across threads.
 */
package com.solrira.bluetooth_ble.utils;

public class VarBoolean
{
    public volatile boolean value;
    
    public VarBoolean(boolean value)
    {
        this.value = value;
    }
}
