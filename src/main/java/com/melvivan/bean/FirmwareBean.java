package com.melvivan.bean;

/**
 * A firmware image kept on the phone for one chip: its version, as the server listed it.
 */
public class FirmwareBean {
    private final String version;

    public FirmwareBean(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
