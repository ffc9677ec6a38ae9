package com.melvivan.bean;

/**
 * A paired pad in the home screen's device strip: its name, address, whether it is connected and
 * its kind (DeviceNameUtils' controller type).
 */
public class MelvivanDeviceBean {
    private String name;
    private String address;
    private boolean connect;
    private int deviceType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean getConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
