package com.melvivan.bean;

/**
 * One tile of the home screen's device strip: a connected or a paired pad.
 */
public class MelvivanDeviceBean {
    private String address;
    private String name;
    private boolean connect;
    private int deviceType;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
