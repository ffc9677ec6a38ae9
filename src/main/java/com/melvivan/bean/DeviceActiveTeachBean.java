package com.melvivan.bean;

/**
 * A numbered text row: a step of an activation guide (type 1 PC, else phone) or a status line of
 * the feedback screen (type 3).
 */
public class DeviceActiveTeachBean {
    private int type;
    private String contents;

    public DeviceActiveTeachBean(int type, String contents) {
        this.type = type;
        this.contents = contents;
    }

    public int getType() {
        return type;
    }

    public String getContents() {
        return contents;
    }
}
