/*
 * Implements MelvivanDevice as a plain holder for the name, serial number, firmware version and
 * address given to the constructor. Every other interface method returns a fixed value (0, -1 or
 * null) or has an empty body, so setConnectType and upgrade leave the object unchanged.
 */
package com.melvivan.bean;

import com.solrira.i.MelvivanDevice;
import com.solrira.listener.DeviceUpgradeCallback;

import java.io.File;

public class Hiddevice implements MelvivanDevice {

    private String serizno;


    private String version;


    private String address;


    private String name;


    @Override
    public int getControllerId() {
        return 0;
    }

    public Hiddevice(String name, String serizno, String version, String address){
        this.name = name;
        this.serizno = serizno;
        this.version = version;
        this.address = address;
    }

    @Override
    public int getDeviceType() {
        return -1;
    }

    @Override
    public int getIc() {
        return 0;
    }

    @Override
    public String getSerizeNo() {
        return serizno;
    }

    @Override
    public String getFirewareVersion() {
        return version;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getDriverName() {
        // Callers must handle a null driver name.
        return null;
    }

    @Override
    public void setConnectType(int i) {

    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public void upgrade(File file, DeviceUpgradeCallback deviceUpgradeCallback) {

    }
}
