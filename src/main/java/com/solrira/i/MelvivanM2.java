/*
 * Device interface that adds a DPI getter to MelvivanDevice.
 */
package com.solrira.i;

public interface MelvivanM2 extends MelvivanDevice {

    int getDpi();

}
